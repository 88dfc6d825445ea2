/*
 * Wraps the XXPermissions request flow for a single Activity, turning its grant or denial
 * callbacks into one of three outcomes. The outcomes are a success call on the caller's listener,
 * a dismissible hint dialog, or a blocking dialog that ends the process. The constantRequest flag
 * decides which dialog is used. The listener only ever receives onRequestSuccess, and only when
 * every requested permission was granted. Partial or outright denial never reaches the listener;
 * it only shows a dialog, or nothing at all.
 */
package com.s.xx.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

import com.s.core.common.Logger;
import com.s.core.resource.ResourceManager;

public class SPermission
{
    private Activity mActivity;
    
    public SPermission(Activity act)
    {
        mActivity = act;
    }
    
    /**
     * The content text is shown as the body of either dialog. With constantRequest false, a
     * partial grant does nothing, and a denial with quick false does nothing as well.
     */
    public void checkPermission(String[] permissions, final String content, final boolean constantRequest,
            final PermissionListener listener)
    {
        XXPermissions.with(mActivity).constantRequest(constantRequest).permission(permissions).request(new OnPermission()
        {
            @Override
            public void hasPermission(List<String> granted, boolean isAll)
            {
                Logger.debug("请求成功的权限组 granted:" + granted + ", isAll:" + isAll);
                // isAll false means only some of the requested permissions were granted, so the
                // listener is not told of success.
                if (isAll)
                {
                    listener.onRequestSuccess();
                }
                else if (constantRequest)
                {
                    showForcePermissionDialog(content);
                }
            }
            
            @Override
            public void noPermission(List<String> denied, boolean quick)
            {
                Logger.debug("请求失败的权限组 denied:" + denied + ", quick:" + quick);
                // constantRequest takes priority over quick, so a forced request always ends in
                // the blocking dialog, whatever the quick flag says.
                if (constantRequest)
                {
                    showForcePermissionDialog(content);
                }
                else if (quick)
                {
                    showMissingPermissionDialog(content);
                }
            }
        });
    }
    
    /**
     * The dialog can be cancelled, which leaves the app running without the permission. Tapping
     * the button dismisses it and opens the system permission settings.
     */
    private void showMissingPermissionDialog(String content)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,
                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setTitle(ResourceManager.getInstance().getString("hint"));
        
        builder.setMessage(content);
        builder.setCancelable(true);
        builder.setPositiveButton(ResourceManager.getInstance().getString("got_it"), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // open system settings page.
                XXPermissions.gotoPermissionSettings(mActivity);
            }
        });
        
        builder.show();
    }
    
    /**
     * Used whenever constantRequest is true. The user's only way out is the button, which opens
     * the settings page and then kills the app's own process.
     */
    private void showForcePermissionDialog(String content)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setTitle(ResourceManager.getInstance().getString("hint"));
        
        dialog.setMessage(content);
        
        // Cancelable is false, so back or an outside tap cannot dismiss the dialog and skip the
        // forced exit.
        dialog.setCancelable(false);
        dialog.setPositiveButton(ResourceManager.getInstance().getString("got_it"), new DialogInterface.OnClickListener()
        {
            
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                
                // open system settings page.
                XXPermissions.gotoPermissionSettings(mActivity);
                
                // close process
                android.os.Process.killProcess(android.os.Process.myPid());
                // System.exit follows killProcess; both aim at ending the current process right
                // after the settings screen is requested.
                System.exit(0);
            }
        });
        dialog.show();
    }
    
}
