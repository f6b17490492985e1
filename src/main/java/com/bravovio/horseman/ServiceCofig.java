/*
 * Picks the server endpoints from the fixed serverConfig value. The nested Config class copies the
 * base URL, push host and port, image host and learning host from the matching ServiceManager
 * group the first time it is touched, then lets the horseman.server system property override them
 * all. The image URL constants are built from the image host once, when this class initialises.
 */
package com.bravovio.horseman;

public class ServiceCofig {
    /*当前的服务器环境 */
    private static final ServerEnum serverConfig = ServerEnum.UAT;

    public static String getBaseUrl(){
        return Config.baseUrl;
    }

    public static String getDMS_PUSH_IP(){
        return Config.dmsPushIp;
    }

    public static Integer getDMS_PUSH_PORT(){
        return Config.dmsPushPort;
    }

    public static String getImageHost(){
        return Config.imgHost;
    }

    public static String getLearnHost(){return Config.learnIP;}

    /**
     * Evaluating this initialiser loads Config, so the hosts and any property override are fixed
     * before the URL constants below; changing the property afterwards changes none of them.
     */
    public static final String IMG_IP=getImageHost();
    /* ==================图片相关的URL==============================*/

    //图片上传URL
    public static final String UPLOAD_URL=IMG_IP+"/image/uploadHealthCertificate";
    public static final String UPLOAD_ID_CARD_URL=IMG_IP+"/image/uploadIdCard";
    public static final String UPLOAD_NAT_URL=IMG_IP+"/image/uploadNucleicAcidTestPic";
    public static final String UPLOAD_VACCINE_URL=IMG_IP+"/image/uploadVaccinesPic";
    public static final String UPLOAD_CAR_CERTIFICATE=IMG_IP+"/image/uploadHorsemanCarCertificate";
    //图片下载URL
    public static final String PICTURE_URL=IMG_IP+"/image/downloadImage?imageUrl=";
    //debug 环境的位置
    public static final boolean isDebugLoaction= false;
    public static final double debugLat = 31.180696;
    public static final double debugLng = 121.380630;

    /**
     * serverConfig is fixed at UAT, so this returns false and Config reads the Uat group.
     */
    public static boolean isDevelop() {
        return serverConfig == ServerEnum.DEVELOP;
    }


    private static class Config{

        static String baseUrl;
        static String imgHost;
        static String dmsPushIp;
        static int dmsPushPort;
        static String learnIP;
        static {
            initConfig();
        }

        public static void initConfig(){
            if (serverConfig == ServerEnum.PROD) {
                baseUrl = ServiceManager.Prod.Http_Address;
                dmsPushIp = ServiceManager.Prod.DMS_PUSH_IP;
                dmsPushPort = ServiceManager.Prod.DMS_PUSH_PORT;
                imgHost = ServiceManager.Prod.IMG_IP;
                learnIP = ServiceManager.Prod.Learn_IP;
            }else if(serverConfig == ServerEnum.UAT){
                baseUrl = ServiceManager.Uat.Http_Address;
                dmsPushIp = ServiceManager.Uat.DMS_PUSH_IP;
                dmsPushPort = ServiceManager.Uat.DMS_PUSH_PORT;
                imgHost = ServiceManager.Uat.IMG_IP;
                learnIP = ServiceManager.Uat.Learn_IP;
            }else if(serverConfig == ServerEnum.TEST) {
                baseUrl = ServiceManager.Test.Http_Address;
                dmsPushIp = ServiceManager.Test.DMS_PUSH_IP;
                dmsPushPort = ServiceManager.Test.DMS_PUSH_PORT;
                imgHost = ServiceManager.Test.IMG_IP;
                learnIP = ServiceManager.Test.Learn_IP;
            }else if(serverConfig == ServerEnum.DEVELOP){
                baseUrl = ServiceManager.Develop.Http_Address;
                dmsPushIp = ServiceManager.Develop.DMS_PUSH_IP;
                dmsPushPort = ServiceManager.Develop.DMS_PUSH_PORT;
                imgHost = ServiceManager.Develop.IMG_IP;
                learnIP = ServiceManager.Develop.Learn_IP;
            }else{
                baseUrl = ServiceManager.Prod.Http_Address;
                dmsPushIp = ServiceManager.Prod.DMS_PUSH_IP;
                dmsPushPort = ServiceManager.Prod.DMS_PUSH_PORT;
                imgHost = ServiceManager.Prod.IMG_IP;
                learnIP = ServiceManager.Prod.Learn_IP;
            }
            // horseman.server (e.g. http://127.0.0.1:8080) points every host at one server
            String server = System.getProperty("horseman.server");
            if (server != null) {
                java.net.URI uri = java.net.URI.create(server);
                // The trailing slash matches the ServiceManager Http_Address values, which all end
                // in "/".
                baseUrl = server + "/";
                imgHost = server;
                learnIP = server;
                dmsPushIp = uri.getHost();
                dmsPushPort = uri.getPort() != -1 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
            }
        }


    }




    /*服务器的枚举 */
    public enum ServerEnum{
        PROD,UAT,TEST,DEVELOP,
    }
}
