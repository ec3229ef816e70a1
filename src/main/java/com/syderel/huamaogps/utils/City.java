/*
 * Maps a school name to a city name, and a city name to a fixed Baidu map coordinate.
 */
package com.syderel.huamaogps.utils;

import com.baidu.mapapi.model.LatLng;

public class City {
    //以下为根据名称返回定位
    public String judgeCity(String city){

        String bjz;

        // A null city throws NullPointerException here.
        if(city.equals("云南东方时尚")){
            bjz = "昆明";
        }else if(city.equals("石家庄东方时尚")){
            bjz = "石家庄";
        }else{
            bjz = "北京";
        }
        return  bjz;
    }

    public LatLng coordinate(String city){
        LatLng bjz;
        if(city.equals("石家庄")){
            bjz = new LatLng(38.048049,114.507422);
        }else{
            bjz = new LatLng(25.023224,102.729549);
        }
        return  bjz;
    }

}
