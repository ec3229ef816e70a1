/*
 * Holds shared constants: a permission request code and the HTTP endpoint strings, all built from
 * one base URL. Many endpoints end in "?" or "param=" so callers append the query value, for
 * example QUERY_BY_CARCARD plus a car ID.
 */
package com.syderel.huamaogps.utils;

public class Contacts {
    /**
     * Request code passed with the camera and audio permission request, so the result callback can
     * match it.
     */
    public static final int RC_CAMERA_AND_RECORD_AUDIO = 10000;
    /**
     * 请求地址的ip域名
     */
    public static final String IP = "api.tracker.example";
    public static final String DEOMIN = "203.0.113.10";

    /**
     * 请求地址
     */
    private static final String URL = "http://" + IP + ":8080/FleetService/";

    /**
     * 请求更新服务器地址
     */
    public static final String UPDATA = URL + "servlet/UpdataServlet";

    /**
     * 更新月份请求线路信息。
     */
    public static final String QUERY_LINES = URL + "UpdataLineDate";

    /**
     * 获取所有车辆总状态请求地址
     */
    public static final String QUERY_BY_STATISTIC = URL + "QueryTerminalStatus?statistic=";

    /**
     * 请求单台车的信息
     */
    public static final String QUERY_BY_CARCARD = URL + "servlet/QueryCoordinateServlet?op=queryCarID&CarID=";

    /**
     * 查询多台车的信息
     */
    public static final String QUERY_MORE_CAR = URL + "servlet/QueryMoreCarServletNew?CarID_1=";

    /**
     * 查询定时车辆信息。
     */
    public static final String QUERY_REGULARBUS = URL + "QueryRegularBus?terminal=";

    /**
     * 定位轨迹的请求地址
     */
    public static final String QUERY_LOCUS = URL + "servlet/QueryLocusServlet?";


    /**
     * 登陆请求地址
     */
    public static final String LOGIN = URL + "servlet/LoginServlet?";

    /**
     * 司机登陆请求地址
     */
    public static final String DRIVERLONGIN = URL + "DriverLoginServlet?";

    /**
     * 查询巴士线路及站点信息。
     */
    public static final String QUERY_BUS_LINE_LOCATION = URL + "QueryBusLineLocation";

    /**
     * 车辆车辆实时位置信息
     */
    public static final String QUERY_BUS_LOCATION = URL + "QueryBusLocation?terminal=";

    /**
     * 司机查询分配
     */
    public static final String DRIVER_QUERYDERVERYCAR = URL + "QueryDerveryCar";

    /**
     * Driver endpoint for updating an assignment; it takes no query prefix, so parameters must be
     * supplied by the caller.
     */
    public static final String DRIVER_UPDATADERVERYCAR = URL + "UpdataDerveryCar";

    /**
     * Driver endpoint for sending data; like the one above, it takes its parameters from the
     * caller.
     */
    public static final String DRIVER_SEENDATA = URL + "DriverSeedData";

    /**
     * Ends with "?", so the caller appends a complete query string for nearby stations.
     */
    public static final String QUERY_NEAR_BUS_STATION = URL + "QueryNearBusStation?";


    /**
     * The api/ endpoints take an owner, car ID or plate number appended directly after "=".
     */
    public static final String STATISTICS = URL + "api/get_statistics?owner=";

    public static final String GET_DRIVER = URL + "api/get_driver?owner=";

    //车辆信息
    public static final String GET_STATE = URL + "api/get_state?owner=";

    //车辆信息
    public static final String GET_INFO = URL + "api/get_info?carID=";

    //停靠记录
    public static final String GET_STOPRECORD = URL + "api/get_stoprecord?plateNumber=";



    /**
     * apk新版本信息
     */
    public static final String UPDATE_URL = URL + "update/update.xml";



}
