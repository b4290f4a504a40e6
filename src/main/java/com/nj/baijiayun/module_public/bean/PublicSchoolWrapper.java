/*
 * Nests the schools two levels deep: each Province holds a list of City, and each City holds a
 * list of PublicSchoolBean. A school is reached as province.getCity().get(i).getSchools().
 */
package com.nj.baijiayun.module_public.bean;

import java.util.List;

/**
 * The schools by province and city.
 */
public class PublicSchoolWrapper {

    public static class Province {
        private List<City> city;

        public List<City> getCity() {
            return city;
        }
    }

    public static class City {
        private List<PublicSchoolBean> schools;

        public List<PublicSchoolBean> getSchools() {
            return schools;
        }
    }
}
