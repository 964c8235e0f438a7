/*
 * Holds one page of expert orders: a page size, a remark and a list of ListBean entries. Each
 * ListBean describes an order by its id, the user and the expert by id and nickname, a status
 * code, info text, a day string and a list of point strings. All fields are private and reached
 * through getter and setter pairs that store and return values as given, with no checks or copies.
 */
package com.dortavel.entity;

import java.util.List;

public class IAmExpertEntity {

    private int PageSize;
    private String Remark;
    /**
     * The field is named List like its type; Java tells them apart by context, so List<ListBean>
     * in a declaration still means java.util.List and this.List in setList means the field.
     */
    private List<ListBean> List;

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this entity; null until
     * set.
     */
    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    public static class ListBean {

        /**
         * OrderId is kept as text while UserId and ExpertUserId are ints.
         */
        private String OrderId;
        private int UserId;
        private String NickName;
        /**
         * A raw int status code; its values are not defined here.
         */
        private int OrderStatus;
        private String OrderInfo;
        private String SetDay;
        private int ExpertUserId;
        private String ExpertNickName;
        private List<String> PointList;

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String OrderId) {
            this.OrderId = OrderId;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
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

        /**
         * Returns the held list rather than a copy; null if never set.
         */
        public List<String> getPointList() {
            return PointList;
        }

        public void setPointList(List<String> PointList) {
            this.PointList = PointList;
        }
    }
}
