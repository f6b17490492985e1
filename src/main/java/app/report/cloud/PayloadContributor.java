/*
 * Implemented by parts that write into an outgoing payload and read the server's reply; both
 * methods may throw JSONException.
 */
package app.report.cloud;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报包的参与者：向上报包写入内容，并读取服务器的回包
 */
interface PayloadContributor {

    void contribute(PayloadBuilder builder) throws JSONException;

    void contribute(JSONObject reply) throws JSONException;
}
