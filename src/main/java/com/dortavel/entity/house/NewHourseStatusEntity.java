package com.dortavel.entity.house;

/**
 * @描述： 重大关注己方中的新房
 */
public class NewHourseStatusEntity {

    public String ProjectName;//项目名称
    /**
     * ProjectId 0 and StatusType 0 both mark a failed request.
     */
    public int ProjectId;//出错时为0

    /**
     * 1 未节点状态
     * 2已节点状态
     * 0网络请求出错
     **/
    public int StatusType;
    public String Message;//节点描述
    public long SendDate;//节点查询时间
}
