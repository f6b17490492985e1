package com.bravovio.horseman;

import static org.junit.Assert.assertEquals;

import com.bravovio.horseman.net.util.HttpURL;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The one setting that points every host of the app at the server stand-in. */
@RunWith(StandInRunner.class)
public class ServiceSettingTest {

    @Test
    public void everyHostFollowsTheServerProperty() {
        String url = Host.server().url();
        // The port is the text after the last colon, so a URL ending in ":8080" gives 8080.
        int port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
        assertEquals(url + "/horseman-service/app/login", HttpURL.LOGIN);
        assertEquals(url + "/image/uploadHealthCertificate", ServiceCofig.UPLOAD_URL);
        assertEquals(url, ServiceCofig.getLearnHost());
        assertEquals("127.0.0.1", ServiceCofig.getDMS_PUSH_IP());
        assertEquals(Integer.valueOf(port), ServiceCofig.getDMS_PUSH_PORT());
    }
}
