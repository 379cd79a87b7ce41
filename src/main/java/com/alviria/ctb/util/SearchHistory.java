/*
 * Keeps recent search addresses as one wrapper object under a single preference key and converts
 * between the display bean SearchAddressBean and the stored bean SaveSearchAddressBean. The public
 * read passes stored coordinates through CoordinateTransform.wgs84ToGcj02Point. addSearchHistory
 * reads the raw stored values instead, so it can write them back unchanged. addSearchHistory moves
 * a repeated address to the front and rewrites the whole list, while saveSearchHistory overwrites
 * the list with exactly what it is given.
 */
package com.alviria.ctb.util;

import com.mapbox.geojson.Point;
import com.alviria.common.address.SaveSearchAddressBean;
import com.alviria.common.address.SaveSearchAddressWrapBean;
import com.alviria.common.address.SearchAddressBean;
import com.alviria.helper.map.CoordinateTransform;
import com.alviria.helper.preference.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史持久化：读/写/新增。
 */
public class SearchHistory {

  /**
   * Key holding the whole list as one SaveSearchAddressWrapBean; every write replaces the previous
   * list in full.
   */
  private static final String SEARCH_ADDRESS_KEY = "local_save_search_address";

  // 判断是否一样
  private static boolean isSameAddress(SearchAddressBean s1, SearchAddressBean s2) {
    // What counts as a duplicate in addSearchHistory depends entirely on SearchAddressBean.equals.
    return s2.equals(s1);
  }

  public static List<SearchAddressBean> getSearchHistory() {
    return getSearchHistory(true);
  }

  private static List<SearchAddressBean> getSearchHistory(boolean toGcj02) {
    SaveSearchAddressWrapBean saveSearchAddressWrapBean =
        PreferenceStore.getDefault().getObject(SEARCH_ADDRESS_KEY, SaveSearchAddressWrapBean.class);
    // With nothing stored, the caller gets a new empty list it may modify, never null.
    if (saveSearchAddressWrapBean == null) {
      return new ArrayList<>();
    }
    List<SaveSearchAddressBean> saveSearchAddressBeans =
        saveSearchAddressWrapBean.getSaveSearchAddressBeans();

    if (saveSearchAddressBeans == null || saveSearchAddressBeans.size() == 0) {
      return new ArrayList<>();
    }
    List<SearchAddressBean> searchAddressBeans = new ArrayList<>();
    for (SaveSearchAddressBean saveSearchAddressBean : saveSearchAddressBeans) {
      SearchAddressBean searchAddressBean = new SearchAddressBean();
      searchAddressBean.setAddress(saveSearchAddressBean.getAddress());
      searchAddressBean.setTitle(saveSearchAddressBean.getTitle());
      // Point.fromLngLat takes longitude first. When toGcj02 is set, the stored values pass
      // through wgs84ToGcj02Point and setLatLng; otherwise they are kept as stored.
      Point point =
          Point.fromLngLat(
              saveSearchAddressBean.getLongitude(), saveSearchAddressBean.getLatitude());
      if (toGcj02) {
        searchAddressBean.setLatLng(CoordinateTransform.wgs84ToGcj02Point(point));
      } else {
        searchAddressBean.setLatLngNotTransform(point);
      }

      // Stored order is kept, so index 0 is the most recently added address.
      searchAddressBeans.add(searchAddressBean);
    }
    return searchAddressBeans;
  }

  /**
   * 添加搜索地址缓存
   *
   * @param searchAddressBean 搜索地址
   */
  public static void addSearchHistory(SearchAddressBean searchAddressBean) {
    // The values are read without conversion because they are written back below. Converting here
    // would store transformed coordinates, and the next read would transform them again.
    List<SearchAddressBean> localSearchAddressList = getSearchHistory(false);

    // 首先判断是否已经存在
    localSearchAddressList.removeIf(a -> isSameAddress(searchAddressBean, a));

    // 放在集合最开头
    localSearchAddressList.add(0, searchAddressBean);

    // 然后重新存储
    List<SaveSearchAddressBean> saveSearchAddressBeans = new ArrayList<>();

    // Example: with [A, B, C] stored, adding B gives [A, C] after removeIf and [B, A, C] after the
    // insert. The list has no size limit.
    for (SearchAddressBean addressBean : localSearchAddressList) {
      SaveSearchAddressBean saveSearchAddressBean = new SaveSearchAddressBean();
      saveSearchAddressBean.setAddress(addressBean.getAddress());
      saveSearchAddressBean.setTitle(addressBean.getTitle());
      // The new bean's coordinates are stored exactly as getLatLng returns them, with no
      // conversion in either direction; a null getLatLng throws NullPointerException.
      saveSearchAddressBean.setLatitude(addressBean.getLatLng().latitude());
      saveSearchAddressBean.setLongitude(addressBean.getLatLng().longitude());

      saveSearchAddressBeans.add(saveSearchAddressBean);
    }

    SaveSearchAddressWrapBean saveSearchAddressWrapBean = new SaveSearchAddressWrapBean();
    saveSearchAddressWrapBean.setSaveSearchAddressBeans(saveSearchAddressBeans);

    PreferenceStore.getDefault().putObject(SEARCH_ADDRESS_KEY, saveSearchAddressWrapBean);
  }

  /**
   * Replaces the stored history with the given list in its given order. An empty list stores an
   * empty wrapper, which later reads return as an empty list, and a null list throws on size().
   */
  public static void saveSearchHistory(List<SearchAddressBean> searchAddressBeans) {
    List<SaveSearchAddressBean> saveSearchAddressBeans = new ArrayList<>();
    if (searchAddressBeans.size() > 0) {
      for (SearchAddressBean bean : searchAddressBeans) {
        SaveSearchAddressBean saveSearchAddressBean = new SaveSearchAddressBean();
        saveSearchAddressBean.setAddress(bean.getAddress());
        saveSearchAddressBean.setTitle(bean.getTitle());
        saveSearchAddressBean.setLatitude(bean.getLatLng().latitude());
        saveSearchAddressBean.setLongitude(bean.getLatLng().longitude());
        saveSearchAddressBeans.add(saveSearchAddressBean);
      }
    }
    SaveSearchAddressWrapBean saveSearchAddressWrapBean = new SaveSearchAddressWrapBean();
    saveSearchAddressWrapBean.setSaveSearchAddressBeans(saveSearchAddressBeans);
    PreferenceStore.getDefault().putObject(SEARCH_ADDRESS_KEY, saveSearchAddressWrapBean);
  }
}
