/*
 * Holds a page size plus a list of ListBean records, each with ids, a status, text fields and a
 * string list. Every member is reached only through plain getters and setters that store or return
 * the value with no checks or copies.
 */
package com.dortavel.entity;

import java.util.List;

public class MyReservationEntity {

    private int PageSize;
    /**
     * This field has the same name as its type. Java keeps variable and type names apart, so List
     * means java.util.List in type positions and this field in expressions. It stays null until
     * setList is called.
     */
    private List<ListBean> List;

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    public List<ListBean> getList() {
        return List;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getList.
     */
    public void setList(List<ListBean> List) {
        this.List = List;
    }

    public static class ListBean {

        private String OrderId;
        private int ExpertUserId;
        private String ExpertNickName;
        private int OrderStatus;
        private String OrderInfo;
        private String SetDay;
        private List<String> PointList;

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String OrderId) {
            this.OrderId = OrderId;
        }

        public int getExpertUserId() {
            return ExpertUserId;
        }

        public void setExpertUserId(int ExpertUserId) {
            this.ExpertUserId = ExpertUserId;
        }

        public String getExpertNickName() {
            return ExpertNickName;
        }

        public void setExpertNickName(String ExpertNickName) {
            this.ExpertNickName = ExpertNickName;
        }

        public int getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderStatus(int OrderStatus) {
            this.OrderStatus = OrderStatus;
        }

        public String getOrderInfo() {
            return OrderInfo;
        }

        public void setOrderInfo(String OrderInfo) {
            this.OrderInfo = OrderInfo;
        }

        public String getSetDay() {
            return SetDay;
        }

        public void setSetDay(String SetDay) {
            this.SetDay = SetDay;
        }

        public List<String> getPointList() {
            return PointList;
        }

        public void setPointList(List<String> PointList) {
            this.PointList = PointList;
        }
    }
}
