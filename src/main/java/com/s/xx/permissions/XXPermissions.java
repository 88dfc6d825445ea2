/*
 * Runtime permission helper built with a fluent chain: with() stores the Activity,
 * constantRequest() and permission() collect settings, and request() either answers at once or
 * hands the settings to a headless PermissionFragment. The fragment asks the system in onCreate,
 * sorts the results into granted and denied lists, may ask again, then removes itself before
 * calling OnPermission. The builder's permission list is never cleared, so calling request() again
 * on the same builder includes every permission added so far.
 */
package com.s.xx.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：with(activity).constantRequest(b).permission(...).request(callback)
 */
public final class XXPermissions
{
    private final Activity mActivity;
    private boolean mConstant;
    private List<String> mPermissions = new ArrayList<String>();
    
    private XXPermissions(Activity activity)
    {
        mActivity = activity;
    }
    
    public static XXPermissions with(Activity activity)
    {
        return new XXPermissions(activity);
    }
    
    /**
     * 被拒绝但仍可再次申请的权限是否继续申请
     */
    public XXPermissions constantRequest(boolean constant)
    {
        mConstant = constant;
        return this;
    }
    
    public XXPermissions permission(String... permissions)
    {
        // Appends, so several permission() calls accumulate, and duplicates stay in the list.
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }
    
    /**
     * 已全部获得时立即回调 hasPermission(全部, true)，否则通过无界面的 Fragment 向系统申请
     */
    public void request(OnPermission call)
    {
        // Starts true, so an empty permission list counts as fully granted and yields
        // hasPermission with an empty list and true.
        boolean all = true;
        for (String permission : mPermissions)
        {
            // There is no early break: the loop checks every entry even after finding a missing
            // permission.
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
            {
                all = false;
            }
        }
        if (all)
        {
            // Passes a copy, so the callback can change its list without touching the builder's.
            call.hasPermission(new ArrayList<String>(mPermissions), true);
            return;
        }
        // The fragment gets a snapshot array plus the flag and callback through package-private
        // fields, all set before it is added so they exist when its onCreate runs.
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = mPermissions.toArray(new String[0]);
        fragment.mConstant = mConstant;
        fragment.mCall = call;
        // Added with no container and tagged with its class name; commitAllowingStateLoss lets
        // this run after the Activity has saved its state, at the cost that the transaction can be
        // lost on restore.
        mActivity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.class.getName())
                .commitAllowingStateLoss();
    }
    
    /**
     * 打开本应用的系统设置详情页
     */
    public static void gotoPermissionSettings(Context context)
    {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    
    /**
     * 无界面 Fragment，负责向系统申请权限并接收结果
     */
    public static final class PermissionFragment extends Fragment
    {
        /**
         * Results carrying any other request code belong to other requesters and are ignored
         * below.
         */
        private static final int REQUEST_CODE = 0x5a;
        
        /**
         * Plain fields set by request() before the fragment is added; an instance recreated by the
         * system starts with them null.
         */
        String[] mPermissions;
        boolean mConstant;
        OnPermission mCall;
        
        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // 被系统重建的实例没有回调，不再申请
            if (mCall != null)
            {
                requestPermissions(mPermissions, REQUEST_CODE);
            }
        }
        
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
        {
            // Also drops results that reach an instance with no callback.
            if (requestCode != REQUEST_CODE || mCall == null)
            {
                return;
            }
            if (grantResults.length == 0)
            {
                // 申请被打断时系统返回空数组：按未授权处理
                OnPermission call = mCall;
                // The fragment is removed before reporting, and every requested permission is
                // reported as denied with quick false.
                finish();
                call.noPermission(Arrays.asList(mPermissions), false);
                return;
            }
            List<String> granted = new ArrayList<String>();
            List<String> denied = new ArrayList<String>();
            boolean quick = false;
            boolean askAgain = false;
            // Relies on permissions and grantResults having matching lengths, as the system
            // supplies them in pairs.
            for (int i = 0; i < permissions.length; i++)
            {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                {
                    granted.add(permissions[i]);
                }
                else
                {
                    denied.add(permissions[i]);
                    // The rationale check separates a denial the user can be asked about again
                    // (true) from one the system will no longer prompt for (false); askAgain and
                    // quick record whether any denied permission falls into each group.
                    if (shouldShowRequestPermissionRationale(permissions[i]))
                    {
                        askAgain = true;
                    }
                    else
                    {
                        quick = true;
                    }
                }
            }
            // Nothing denied: report full success with the permissions the system returned.
            if (denied.isEmpty())
            {
                finish();
                mCall.hasPermission(granted, true);
                return;
            }
            // Example: CAMERA and a location permission requested with constant on; CAMERA is
            // granted, location denied once so its rationale is true, and the whole original set
            // is requested again with no callback yet. This repeats on every such denial, so the
            // user is asked until they grant or deny permanently.
            if (mConstant && askAgain)
            {
                // 仍可申请的权限被拒绝，继续申请（已获得的权限系统直接返回已授权）
                requestPermissions(mPermissions, REQUEST_CODE);
                return;
            }
            OnPermission call = mCall;
            finish();
            // Partial grant: hasPermission(granted, false) comes first, then noPermission; with
            // nothing granted only noPermission is called. Example: a location permission denied
            // permanently makes quick true.
            if (!granted.isEmpty())
            {
                call.hasPermission(granted, false);
            }
            call.noPermission(denied, quick);
        }
        
        private void finish()
        {
            // commitAllowingStateLoss keeps removal from throwing if the Activity has already
            // saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
