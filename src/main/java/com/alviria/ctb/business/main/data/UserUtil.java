/*
 * Reads and writes the current user as one UserEntity stored under the preference key
 * "user_entity", and derives login, phone and reward-role state from it. Every reader reloads from
 * PreferenceStore, so a save is seen by the next call. A missing entry yields a fresh empty
 * UserEntity instead of null.
 */
package com.alviria.ctb.business.main.data;

import android.text.TextUtils;

import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.mine.MineFragment;
import com.alviria.helper.log.LogUtil;
import com.alviria.helper.preference.PreferenceStore;

import text.validate.TextValidator;

public class UserUtil {
    public static String getToken() {
        return getUserEntity().getToken();
    }

    public static String getUserId() {
        // An empty string, never null, is returned when isLoggedIn finds no token.
        return isLoggedIn() ? getUserEntity().getUserId() : "";
    }

    public static UserEntity getUserEntity() {
        UserEntity userEntity = PreferenceStore.getDefault().getObject("user_entity", UserEntity.class);
        if (userEntity == null) {
            userEntity = new UserEntity();
        }
        return userEntity;
    }

    public static UserEntity getCachedUser() {
        UserEntity userEntity = PreferenceStore.getDefault().getObject("user_entity", UserEntity.class);
        if (userEntity == null) {
            userEntity = new UserEntity();
        }
        return userEntity;
    }

    public static boolean isPhoneBound() {
        return !TextValidator.isNullOrEmpty(getUserEntity().getPhone());
    }

    public static boolean isRewardRole() {
        UserEntity cachedUser = getCachedUser();
        if (!"role_reward".equals(cachedUser.getRole())) {
            return false;
        }
        // roleEndTime is parsed as milliseconds and compared with System.currentTimeMillis: with
        // end 1000 and now 1000 the role still counts as active. A non-numeric value makes
        // parseLong throw NumberFormatException.
        String roleEndTime = cachedUser.getRoleEndTime();
        if (TextUtils.isEmpty(roleEndTime)) {
            return false;
        }
        long endTime = Long.parseLong(roleEndTime);
        return endTime >= System.currentTimeMillis();
    }

    public static boolean isRewardRoleInPeriod() {
        UserEntity cachedUser = getCachedUser();
        if (!"role_reward".equals(cachedUser.getRole())) {
            return false;
        }
        String roleEndTime = cachedUser.getRoleEndTime();
        if (TextUtils.isEmpty(roleEndTime)) {
            return false;
        }
        final long startTime = Long.parseLong(cachedUser.getRoleStartTime());
        final long endTime = Long.parseLong(roleEndTime);
        // Whether the role counts as in period is decided by MineFragment.isPermanentMember from
        // both parsed times.
        return MineFragment.isPermanentMember(startTime, endTime);
    }

    public static boolean isLoggedIn() {
        // the token itself is kept out of the log
        LogUtil.error("SharePreferenceUser",
            TextValidator.isNullOrEmpty(getToken()) ? "no token" : "token present");
        // getToken is read twice, once for the log and once for the result, and each read reloads
        // the stored entity.
        return !TextValidator.isNullOrEmpty(getToken());
    }

    public static void clearUser() {
        // Writes a new empty UserEntity rather than removing the key, so later readers get a blank
        // entity.
        PreferenceStore.getDefault()
            .putObject("user_entity", new UserEntity());
    }

    public static void saveUser(UserEntity entity) {
        PreferenceStore.getDefault()
            .putObject("user_entity", entity);
    }

    public static void savePhone(String phone) {
        // Read-modify-write: the stored entity is loaded, only its phone changes, and the whole
        // object is written back under the same key.
        UserEntity userEntity = getUserEntity();
        userEntity.setPhone(phone);
        saveUserEntity(userEntity);
    }

    public static void saveUserEntity(UserEntity userEntity) {
        PreferenceStore.getDefault()
            .putObject("user_entity", userEntity);
    }

}
