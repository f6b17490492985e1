/*
 * Checks Status2Msg: a non-empty msg field is returned as is, an empty msg falls back to the text
 * for code -2, and a null response gives the network-error text.
 */
package com.bravovio.horseman.net.util;

import static org.junit.Assert.assertEquals;

import com.bravovio.horseman.StandInRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(StandInRunner.class)
public class Status2MsgTest {

    @Test
    public void theServersMessageElseTheStatusText() throws Exception {
        assertEquals("密码错误", Status2Msg.status2Msg(-11, new JSONObject("{\"msg\":\"密码错误\"}")));
        assertEquals("您的账号已在其他设备登录", Status2Msg.status2Msg(-2, new JSONObject("{\"msg\":\"\"}")));
        assertEquals("网络不给力，请稍后重试", Status2Msg.status2Msg(-11, null));
    }
}
