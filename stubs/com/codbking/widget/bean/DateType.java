/* Stand-in for com.codbking.widget.bean.DateType (not that library): which fields DatePickDialog offers. */
package com.codbking.widget.bean;

public enum DateType {
    TYPE_ALL, TYPE_YMDHM, TYPE_YMDH, TYPE_YMD, TYPE_HM
}
