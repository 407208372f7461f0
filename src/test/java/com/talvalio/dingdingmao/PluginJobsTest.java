package com.talvalio.dingdingmao;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest extends HostHarness {

    @Test
    public void initReportsSuccessAfterPrivacyAgreement() {
        agreePrivacy();
        idleUntil(() -> logged("opposdk", "初始化成功"));
        assertTrue(logged("opposdk", "初始化成功"));
    }

    @Test
    public void silentLoginWithStoredToken() {
        initAndLogin("harness", "secret1");
        assertTrue(heard.contains("login 1"));
    }
}
