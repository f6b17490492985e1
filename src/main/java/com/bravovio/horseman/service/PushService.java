/*
 * Empty subclass of JPush's JCommonService; adds no behaviour of its own.
 */
package com.bravovio.horseman.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
    //极光透传服务
}
