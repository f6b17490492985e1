package com.bravovio.horseman;

import static org.junit.Assert.assertEquals;

import com.bravovio.horseman.net.util.HttpURL;

import org.junit.Test;

/** The one setting that points every host of the app at a server of our choosing. */
public class ServiceSettingTest {
    static {
        System.setProperty("horseman.server", "http://127.0.0.1:18080");
    }

    @Test
    public void everyHostFollowsTheServerProperty() {
        assertEquals("http://127.0.0.1:18080/horseman-service/app/login", HttpURL.LOGIN);
        assertEquals("http://127.0.0.1:18080/image/uploadHealthCertificate", ServiceCofig.UPLOAD_URL);
        assertEquals("http://127.0.0.1:18080", ServiceCofig.getLearnHost());
        assertEquals("127.0.0.1", ServiceCofig.getDMS_PUSH_IP());
        assertEquals(Integer.valueOf(18080), ServiceCofig.getDMS_PUSH_PORT());
    }
}
