/*
 * Robolectric tests for SpadeSDKShare: they fake installed apps, call doShare with target ids,
 * then check the started send Intent, the share callbacks recorded in s.shares and the toasts.
 */
package com.s.plugin.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.s.core.model.CallbackData;
import com.s.stub.server.SpadeTestSupport;
import com.zaltevel.framework.share.SpadeSDKShare;

import java.util.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Share plugin: sharing to an app and the routing of target ids. */
@RunWith(RobolectricTestRunner.class)
public class SShareWrapperTest {
    /**
     * The index of each package equals the socialId the tests expect for it.
     */
    private static final String[] APPS = {"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo",
            "com.facebook.katana"};
    private SpadeTestSupport s;
    private SpadeSDKShare share;

    @Before
    public void setUp() throws Exception {
        s = new SpadeTestSupport();
        share = SpadeSDKShare.getInstance();
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    /**
     * Registers bare PackageInfo entries with Robolectric's package manager so the SDK sees those
     * apps as installed.
     */
    private void install(String... packages) {
        for (String p : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(s.activity.getPackageManager()).installPackage(info);
        }
    }

    private static Map<String, Object> content() {
        // Mutable copy; extend is echoed back in the callback params.
        return new HashMap<>(Map.of("text", "hi", "linkURL", "http://x.cn", "title", "T", "extend", "e1"));
    }

    private CallbackData last() {
        return s.shares.get(s.shares.size() - 1);
    }

    @Test
    public void shareHandsContentToTheApp() {
        try {
            share.doShare(content(), 101); // 初始化前还没有分享插件
            fail();
        } catch (RuntimeException e) {
            assertEquals("SPluginShare未初始化", e.getMessage());
        }

        s.init();
        install(APPS[0]);
        share.doShare(content(), 101);
        Intent sent = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(APPS[0], sent.getPackage());
        // EXTRA_TEXT joins text and link with one space; the title becomes EXTRA_SUBJECT.
        assertEquals("hi http://x.cn", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("T", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(0, last().code);
        // Success is code 0 with socialId 0, the requested target id and the caller's extend.
        assertEquals(Arrays.asList("0", "101", "e1"), Arrays.asList(last().params.get("socialId"),
                last().params.get("toSocialId"), last().params.get("extend")));

        share.doShare(new HashMap<>(), 100); // 内容无效
        assertEquals(1, last().code);
        // An image URL alone is not enough content, so this also fails with code 1.
        share.doShare(new HashMap<>(Map.of("imageURL", "http://x.cn/a.png")), 100); // 图片不会发出去
        assertEquals(1, last().code);
        share.doShare(content(), 102); // 未安装QQ
        // Target 102 routes to QQ, which is not installed: code 1, socialId 1 and code 11.
        assertEquals(Arrays.asList(1, "1", "11"), Arrays.asList(last().code, last().params.get("socialId"),
                last().params.get("code")));
        // None of the three failures started an activity, and each still produced one callback,
        // four in total.
        assertNull(shadowOf(s.activity).getNextStartedActivity());
        assertEquals(4, s.shares.size());
    }

    @Test
    public void targetIdsRouteToTheirPlatform() {
        s.init();
        install(APPS);
        // Ids 100–105 map two each to types 0 and 1, then one each to types 2 and 3.
        int[] types = {0, 0, 1, 1, 2, 3};
        for (int id = 100; id <= 105; id++) {
            share.doShare(content(), id);
            int type = types[id - 100];
            assertEquals(APPS[type], shadowOf(s.activity).getNextStartedActivity().getPackage());
            assertEquals(type + "", last().params.get("socialId"));
        }
        share.doShare(content(), 106);
        // An id with no mapping only shows a toast: no callback is added, so the count stays at
        // six.
        assertEquals("不支持或未配置106的分享", ShadowToast.getTextOfLatestToast());
        assertEquals(6, s.shares.size());
    }
}
