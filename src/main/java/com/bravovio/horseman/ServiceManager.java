/*
 * Endpoint constants for the four environments ServiceCofig.Config chooses between; every group
 * has the same five fields, and Test and Develop hold identical values.
 */
package com.bravovio.horseman;

public interface ServiceManager {


    interface Prod{
        String DMS_PUSH_IP ="push.example";
        /**
         * Declared as Integer and unboxed into Config's int port field.
         */
        Integer DMS_PUSH_PORT =8040;
        String Learn_IP ="http://learn.example";
        /**
         * Http_Address values end in "/" while IMG_IP and Learn_IP do not, so paths are joined to
         * them differently.
         */
        String Http_Address="http://api-gateway.example/";
        String IMG_IP="https://files.example";

    }

    interface Test{
        String DMS_PUSH_IP ="message.qc.example";
        Integer DMS_PUSH_PORT = 23101;
        String Learn_IP="https://learn-qc.example";
        String Http_Address="http://gateway.qc.example/";
        String IMG_IP="https://qc-files.example";

    }


    interface Uat{
        /*uat环境长连接地址*/

        String DMS_PUSH_IP ="push-verify.example";
        Integer DMS_PUSH_PORT =8040;
        String Learn_IP="http://203.0.113.10";

        String Http_Address="http://api-gateway-verify.example/";
        String IMG_IP="https://files.example";

    }



    interface Develop{
        /*develop长连接地址*/
        String DMS_PUSH_IP ="message.qc.example";
        Integer DMS_PUSH_PORT = 23101;
        String Learn_IP="https://learn-qc.example";
        String Http_Address="http://gateway.qc.example/";
        String IMG_IP="https://qc-files.example";
    }





}
