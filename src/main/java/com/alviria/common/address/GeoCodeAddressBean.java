/*
 * Holds a parsed reverse-geocoding reply. It has a regeocode block with the formatted address, an
 * address component carrying the township, and a list of nearby places, each with a name and an
 * address.
 */
package com.alviria.common.address;

import java.util.List;

/**
 * 逆地理编码：所在乡镇、格式化地址与附近地点（由近到远）
 */
public class GeoCodeAddressBean {
    /**
     * No field has a default, so any part the reply omits, including this block or the pois list,
     * reads back as null.
     */
    private RegeocodeBean regeocode;

    public RegeocodeBean getRegeocode() {
        return regeocode;
    }

    public static class RegeocodeBean {
        private String formatted_address;
        private AddressComponentBean addressComponent;
        private List<PoisBean> pois;

        public String getFormatted_address() {
            return formatted_address;
        }

        public AddressComponentBean getAddressComponent() {
            return addressComponent;
        }

        public List<PoisBean> getPois() {
            return pois;
        }

        public static class AddressComponentBean {
            private String township;

            public String getTownship() {
                return township;
            }
        }

        public static class PoisBean {
            private String name;
            private String address;

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
