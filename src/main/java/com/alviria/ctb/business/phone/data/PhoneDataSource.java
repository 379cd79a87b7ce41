/*
 * Binds a phone number to a user id and answers through the callback.
 */
package com.alviria.ctb.business.phone.data;

import api.endpoints.DataCallback;

public interface PhoneDataSource {

    void bindPhone(String userId, String phone, DataCallback<Integer> callback);

}
