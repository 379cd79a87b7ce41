/*
 * Central catalogue of relative endpoint paths. Each static method returns a fixed string literal
 * shaped as area/action, so request code can ask for a path by method instead of repeating the
 * literal. Nothing holds state, and every call to the same method yields an equal string. No path
 * carries a leading or trailing slash, so whatever joins it to a host must supply the separator.
 */
package api.endpoints;

public class ApiPaths {
    public static String shareFarmland(){
        return "share/shareFarmland";
    }
    public static String createOrder(){
        return "order/createOrder";
    }
    public static String queryOrder(){
        return "order/queryOrder";
    }
    /**
     * Differs from getAllProductGroupByExpired further down only by the Support segment, so choose
     * by the exact path string, not by the similar method names.
     */
    public static String getSupportAllProductGroupByExpired(){
        return "product/getSupportAllProductGroupByExpired";
    }

    /**
     * Method name and path diverge here: the path is activity/updateHelper, with no Activity
     * suffix.
     */
    public static String updateHelperActivity(){
        return "activity/updateHelper";
    }
    public static String updateFarmlandGroup(){
        return "farmland/updateFarmlandGroup";
    }
    public static String updateOther(){
        return "other/update";
    }
    public static String getUploadToken(){
        return "config/getUploadToken";
    }
    public static String uploadFarmlandGroups(){
        return "farmland/uploadFarmlandGroups";
    }
    public static String uploadFarmlandGroup(){
        return "farmland/uploadFarmlandGroup";
    }
    public static String useAuthCode(){
        return "authCode/useAuthCode";
    }
    public static String uploadOaid(){
        return "user/uploadOaid";
    }
    public static String queryUserInfo(){
        return "user/queryUserInfo";
    }
    public static String saveShareFarmland(){
        return "share/saveShareFarmland";
    }
    public static String reportLogInfo(){
        return "user/reportLogInfo";
    }

    /**
     * The V1 variant maps to a path ending in _V1 with an underscore, while getRewardResourcesAll
     * on the next line has no suffix; both stay callable side by side.
     */
    public static String getRewardResourcesAllV1() {return "config/getRewardResourcesAll_V1"; }
    public static String getRewardResourcesAll() {return "config/getRewardResourcesAll"; }
    public static String fetchAllActivity() {return "activity/fetchAllActivity";}
    public static String getAdAll() {return "config/getAdAll";}
    public static String getOrderList() {return "order/getOrderList";}
    public static String getAllProductGroupByExpired() {return "product/getAllProductGroupByExpired";}
    public static String getAllProductGroup() {return "product/getAllProductGroup";}
    public static String authUser() {return "authCode/authUser";}
    public static String canShowAuthCodeDialog() {return "authCode/canShowAuthCodeDialog";}
    public static String bindPhone() {return "user/bindPhone";}
    public static String deleteFarmlandGroups() {return "farmland/deleteFarmlandGroups";}
    public static String updateFarmlandGroupName() {return "farmland/updateFarmlandGroupName";}
    public static String updateFarmlandName() {return "farmland/updateFarmlandName";}
    /**
     * Returns config/getAll, so the method name is not the path: searching for getAllConfig will
     * not find the route string.
     */
    public static String getAllConfig() {return "config/getAll";}
    public static String deleteFarmlands() {return "farmland/deleteFarmlands";}
    /**
     * The path is config/mapJson, without the get prefix the method name carries.
     */
    public static String getMapJson() {return "config/mapJson";}
    public static String findNoUploadsFarmlandGroups() {return "farmland/findNoUploadsFarmlandGroups";}
    public static String saveExportFarmland() {return "exportFarmlandUrl/saveExportFarmland";}
    public static String fetchExportFarmland() {return "exportFarmlandUrl/fetchExportFarmland";}
    public static String fetchShareFarmland() {return "share/fetchShareFarmland";}
    public static String queryHistoryLayer() {return "third/queryHistoryLayer";}
    public static String logOut() {return "user/logOut";}
    public static String login() {return "auth/login";}
    public static String findFarmlandGroup() {return "farmland/findFarmlandGroup";}
    public static String createAuthCode() {return "authCode/createAuthCode";}
    public static String restoreLog() {return "auth/restoreLog";}
}
