/*
 * Turns each land-group operation into one HTTP request built with the NetWork builder: a body or
 * query map, a JSON converter for a DefaultResponse wrapper, and a ResponseConsumer that reports
 * to the caller's DataCallback. Each method that sends fills a map, takes its path from ApiPaths,
 * posts or gets, then passes the outcome to onDataNotAvailable or onDataComplete. The class has no
 * fields, so calls share no state and need no particular order. queryGroupsPage is the only method
 * that reads outside state, the current user from UserUtil. countGroups returns without sending
 * anything when it gets no ids.
 */
package com.alviria.ctb.model.land;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.model.land.entity.ResponseLandGroupEntity;
import com.alviria.ctb.model.land.entity.UploadLandGroupEntity;
import api.endpoints.ApiPaths;
import api.endpoints.DataCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method is void, so results reach callers only through the DataCallback passed in. The
 * anonymous consumers capture that callback, which is why each parameter is final.
 */
public class LandGroupNetDataSource implements LandGroupApi {

    @Override
    public void uploadGroups(List<UploadLandGroupEntity> uploadLandGroupEntityList, final DataCallback<List<ResponseLandGroupEntity>> callBack) {
        Map<String, Object> map = new HashMap<>();
        // The whole list goes under the single key "data", so the JSON body is an object wrapping
        // the array rather than a bare array. The reply data is decoded as a list of
        // ResponseLandGroupEntity.
        map.put("data",uploadLandGroupEntityList);
        // The empty braces on the converter create an anonymous subclass, so the full generic type
        // DefaultResponse<List<ResponseLandGroupEntity>> is kept in that class's signature at
        // runtime. The cast to raw JsonConvert drops the type argument only at compile time. The
        // same pattern repeats in every method below with that method's reply type.
        NetWork.post(ApiPaths.uploadFarmlandGroups())
                .addJson(map)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<List<ResponseLandGroupEntity>>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<List<ResponseLandGroupEntity>>>() {
                    @Override
                    public void onFail(int code, String message) {
                        // The base class handling runs first, and only then does the caller hear
                        // of the failure. The numeric code is not passed on: in this class
                        // FailedNetEntity is built with 0 and the server message, and the same
                        // message also becomes the Throwable's text.
                        super.onFail(code, message);
                        callBack.onDataNotAvailable(new Throwable(message),new FailedNetEntity(0,message));
                    }

                    @Override
                    public void onSuccess(DefaultResponse<List<ResponseLandGroupEntity>> response) {
                        // A null wrapper and a wrapper whose data is null are both reported as
                        // failures with the fixed text 数据错误, so onDataComplete never receives
                        // null. An empty list still counts as success because only null is
                        // checked. The same check guards every reply in this class.
                        if(response == null || response.getData() == null){
                            callBack.onDataNotAvailable(new Throwable("数据错误"),new FailedNetEntity(0,"数据错误"));
                        }else{
                            callBack.onDataComplete(response.getData());
                        }
                    }
                });
    }

    @Override
    public void fetchGroupName(String farmlandGroupId,String name, final DataCallback<String> callBack) {
        Map<String, Object> map = new HashMap<>();
        // The group id and the new name go under the snake_case keys farmland_group_id and name,
        // and the id stays a string. The reply data is a plain String that is handed straight to
        // the caller.
        map.put("farmland_group_id",farmlandGroupId);
        map.put("name", name);
        NetWork.post(ApiPaths.updateFarmlandGroupName())
                .addJson(map)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<String>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<String>>() {
                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        callBack.onDataNotAvailable(new Throwable(message),new FailedNetEntity(0,message));
                    }

                    @Override
                    public void onSuccess(DefaultResponse<String> response) {
                        if(response == null || response.getData() == null){
                            callBack.onDataNotAvailable(new Throwable("数据错误"),new FailedNetEntity(0,"数据错误"));
                        }else{
                            callBack.onDataComplete(response.getData());
                        }
                    }
                });
    }

    @Override
    public void createGroup(UploadLandGroupEntity uploadLandGroupEntity, final DataCallback<ResponseLandGroupEntity> callBack) {
        // Ten fields of the entity are copied into the body one by one instead of serialising the
        // entity, so only these keys reach the server. A field added to UploadLandGroupEntity is
        // not sent until it is put here too. The entity must be non-null, because its getters are
        // called directly.
        Map<String, Object> map = new HashMap<>();
        map.put("clientId", uploadLandGroupEntity.getClientId());
        map.put("name", uploadLandGroupEntity.getName());
        map.put("area", uploadLandGroupEntity.getArea());
        map.put("length", uploadLandGroupEntity.getLength());
        map.put("createTime", uploadLandGroupEntity.getCreateTime());
        map.put("villageName", uploadLandGroupEntity.getVillageName());
        map.put("latitude", uploadLandGroupEntity.getLatitude());
        map.put("longitude", uploadLandGroupEntity.getLongitude());
        map.put("userId", uploadLandGroupEntity.getUserId());
        map.put("farmlands", uploadLandGroupEntity.getFarmlands());
        NetWork.post(ApiPaths.uploadFarmlandGroup())
                .addJson(map)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<ResponseLandGroupEntity>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<ResponseLandGroupEntity>>() {
                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        callBack.onDataNotAvailable(new Throwable(message),new FailedNetEntity(0,message));
                    }

                    @Override
                    public void onSuccess(DefaultResponse<ResponseLandGroupEntity> response) {
                        if(response == null || response.getData() == null){
                            callBack.onDataNotAvailable(new Throwable("数据错误"),new FailedNetEntity(0,"数据错误"));
                        }else{
                            callBack.onDataComplete(response.getData());
                        }
                    }
                });
    }

    @Override
    public void fetchGroup(int farmlandGroupId, final DataCallback<ResponseLandGroupEntity> callBack) {
        // This is a GET, so the id travels as a query parameter. The map holds only strings, which
        // is why the int is converted; for example, 42 becomes "42".
        Map<String, String> map = new HashMap<>();
        map.put("farmlandGroupId", String.valueOf(farmlandGroupId));
        NetWork.get(ApiPaths.findFarmlandGroup())
                .params(map)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<ResponseLandGroupEntity>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<ResponseLandGroupEntity>>() {
                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        callBack.onDataNotAvailable(new Throwable(message),new FailedNetEntity(0,message));
                    }

                    @Override
                    public void onSuccess(DefaultResponse<ResponseLandGroupEntity> response) {
                        if(response == null || response.getData() == null){
                            callBack.onDataNotAvailable(new Throwable("数据错误"),new FailedNetEntity(0,"数据错误"));
                        }else{
                            callBack.onDataComplete(response.getData());
                        }
                    }
                });
    }

    @Override
    public void queryGroups(String shareFarmlandId, final DataCallback<List<ResponseLandGroupEntity>> callBack) {
        Map<String, Object> map = new HashMap<>();
        // Appending an empty string turns the id into text. A null id becomes the four-character
        // string "null" rather than a missing value.
        map.put("shareFarmlandId",shareFarmlandId +"");
        // The request is posted as a JSON body to the path from ApiPaths.saveShareFarmland(), and
        // a list of groups is expected back in data.
        NetWork.post(ApiPaths.saveShareFarmland())
                .addJson(map)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<List<ResponseLandGroupEntity>>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<List<ResponseLandGroupEntity>>>() {
                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        callBack.onDataNotAvailable(new Throwable(message),new FailedNetEntity(0,message));
                    }

                    @Override
                    public void onSuccess(DefaultResponse<List<ResponseLandGroupEntity>> response) {
                        if(response == null || response.getData() == null){
                            callBack.onDataNotAvailable(new Throwable("数据错误"),new FailedNetEntity(0,"数据错误"));
                        }else{
                            callBack.onDataComplete(response.getData());
                        }
                    }
                });
    }

    @Override
    public void updateGroup(UploadLandGroupEntity uploadLandGroupEntity, final DataCallback<ResponseLandGroupEntity> callBack) {
        // The body has the same ten keys as createGroup plus farmlandGroupId, the only key that
        // createGroup's body lacks. When editing either method, keep both key lists in step.
        Map<String, Object> map = new HashMap<>();
        map.put("clientId", uploadLandGroupEntity.getClientId());
        map.put("name", uploadLandGroupEntity.getName());
        map.put("area", uploadLandGroupEntity.getArea());
        map.put("length", uploadLandGroupEntity.getLength());
        map.put("createTime", uploadLandGroupEntity.getCreateTime());
        map.put("villageName", uploadLandGroupEntity.getVillageName());
        map.put("latitude", uploadLandGroupEntity.getLatitude());
        map.put("longitude", uploadLandGroupEntity.getLongitude());
        map.put("userId", uploadLandGroupEntity.getUserId());
        map.put("farmlandGroupId", uploadLandGroupEntity.getFarmlandGroupId());
        map.put("farmlands", uploadLandGroupEntity.getFarmlands());

        NetWork.post(ApiPaths.updateFarmlandGroup())
                .addJson(map)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<ResponseLandGroupEntity>>(){})
                .defaultConfig(new ResponseConsumer<DefaultResponse<ResponseLandGroupEntity>>() {
                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        callBack.onDataNotAvailable(new Throwable(message),new FailedNetEntity(0,message));
                    }

                    @Override
                    public void onSuccess(DefaultResponse<ResponseLandGroupEntity> response) {
                        if(response == null || response.getData() == null){
                            callBack.onDataNotAvailable(new Throwable("数据错误"),new FailedNetEntity(0,"数据错误"));
                        }else{
                            callBack.onDataComplete(response.getData());
                        }
                    }
                });
    }

    @Override
    public void queryGroupsPage(int pageNo, int pageSize, List<String> administrationIds, final DataCallback<List<ResponseLandGroupEntity>> callBack) {
        Map<String, Object> map = new HashMap<>();
        // Page number and size are sent as strings; for example, page 2 with size 20 becomes "2"
        // and "20".
        map.put("pageNo",String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(pageSize));
        // String.valueOf calls the list's toString. An ArrayList holding "3" and "7" is therefore
        // sent as the single string "[3, 7]" under clientIds, not as a JSON array, and a null list
        // becomes "null".
        map.put("clientIds", String.valueOf(administrationIds));
        // The user id is read from UserUtil each time a page is requested, so the user entity must
        // be available by then. getUserId is called on it without a null check.
        map.put("userId", UserUtil.getUserEntity().getUserId());
        NetWork.post(ApiPaths.findNoUploadsFarmlandGroups())
                .addJson(map)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<List<ResponseLandGroupEntity>>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<List<ResponseLandGroupEntity>>>() {
                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        callBack.onDataNotAvailable(new Throwable(message),new FailedNetEntity(0,message));
                    }

                    @Override
                    public void onSuccess(DefaultResponse<List<ResponseLandGroupEntity>> response) {
                        if(response == null || response.getData() == null){
                            callBack.onDataNotAvailable(new Throwable("数据错误"),new FailedNetEntity(0,"数据错误"));
                        }else{
                            callBack.onDataComplete(response.getData());
                        }
                    }
                });
    }

    @Override
    public void countGroups(List<String> farmlandGroupIds, final DataCallback<Integer> callBack) {
        // A null or empty list ends the call before any request is built. The callback is not
        // invoked on this path, so a caller waiting on it receives neither a result nor an error.
        if(farmlandGroupIds == null || farmlandGroupIds.size() == 0){
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // As in queryGroupsPage, the ids are flattened into one string through toString. An
        // ArrayList of "5" and "9" goes out as "[5, 9]" under farmland_ids.
        map.put("farmland_ids",String.valueOf(farmlandGroupIds));
        // The request is posted to the path from ApiPaths.deleteFarmlands(), and an Integer is
        // expected in the reply data.
        NetWork.post(ApiPaths.deleteFarmlands())
                .addJson(map)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<Integer>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<Integer>>() {
                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        callBack.onDataNotAvailable(new Throwable(message),new FailedNetEntity(0,message));
                    }

                    @Override
                    public void onSuccess(DefaultResponse<Integer> response) {
                        if(response == null || response.getData() == null){
                            callBack.onDataNotAvailable(new Throwable("数据错误"),new FailedNetEntity(0,"数据错误"));
                        }else{
                            callBack.onDataComplete(response.getData());
                        }
                    }
                });
    }

    @Override
    public void searchGroups(String shareFarmlandId, final DataCallback<List<ResponseLandGroupEntity>> callBack) {
        Map<String, String> map = new HashMap<>();
        // This is a GET with shareFarmlandId as a query parameter. Its value is made the same way
        // as in queryGroups, so null is sent as "null".
        map.put("shareFarmlandId", shareFarmlandId + "");
        NetWork.get(ApiPaths.fetchShareFarmland())
                .params(map)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<List<ResponseLandGroupEntity>>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<List<ResponseLandGroupEntity>>>() {
                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        callBack.onDataNotAvailable(new Throwable(message),new FailedNetEntity(0,message));
                    }

                    @Override
                    public void onSuccess(DefaultResponse<List<ResponseLandGroupEntity>> response) {
                        if(response == null || response.getData() == null){
                            callBack.onDataNotAvailable(new Throwable("数据错误"),new FailedNetEntity(0,"数据错误"));
                        }else{
                            callBack.onDataComplete(response.getData());
                        }
                    }
                });
    }

    @Override
    public void countGroupsByIds(List<String> farmlandGroupIds, final DataCallback<Integer> callBack) {
        Map<String, Object> map = new HashMap<>();
        // Unlike countGroups, this method has no empty check. An empty ArrayList is sent as "[]"
        // and a null list as "null" under farmland_group_ids, and the request still goes to
        // ApiPaths.deleteFarmlandGroups().
        map.put("farmland_group_ids",String.valueOf(farmlandGroupIds));
        NetWork.post(ApiPaths.deleteFarmlandGroups())
                .addJson(map)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<Integer>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<Integer>>() {
                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        callBack.onDataNotAvailable(new Throwable(message),new FailedNetEntity(0,message));
                    }

                    @Override
                    public void onSuccess(DefaultResponse<Integer> response) {
                        if(response == null || response.getData() == null){
                            callBack.onDataNotAvailable(new Throwable("数据错误"),new FailedNetEntity(0,"数据错误"));
                        }else{
                            callBack.onDataComplete(response.getData());
                        }
                    }
                });
    }

    @Override
    public void exportGroup(String farmlandId, String name, final DataCallback<String> callBack){
        Map<String, Object> map = new HashMap<>();
        // The farmland id and new name are posted to the path from ApiPaths.updateFarmlandName().
        // The keys are snake_case as in fetchGroupName, with farmland_id in place of
        // farmland_group_id, and the reply is read as a String.
        map.put("farmland_id",farmlandId);
        map.put("name", name);
        NetWork.post(ApiPaths.updateFarmlandName())
                .addJson(map)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<String>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<String>>() {
                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        callBack.onDataNotAvailable(new Throwable(message),new FailedNetEntity(0,message));
                    }

                    @Override
                    public void onSuccess(DefaultResponse<String> response) {
                        if(response == null || response.getData() == null){
                            callBack.onDataNotAvailable(new Throwable("数据错误"),new FailedNetEntity(0,"数据错误"));
                        }else{
                            callBack.onDataComplete(response.getData());
                        }
                    }
                });
    }
}
