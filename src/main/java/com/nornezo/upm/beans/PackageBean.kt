package com.nornezo.upm.beans

/**
 * 服务包
 * @param planName String 服务包名称
 * @param planBizId String 服务包标识
 * @param categoryBizId String 类目标识
 * @param subSiteId String 机构标识
 * @param expireTime Long 过期时间
 * @param indentBizid String 订单编号
 */
data class PackageBean(val categoryBizId: String,val expireTime:Long,val planBizId:String,val planName:String, val subSiteId:String="",val indentBizid:String="",val price:Double=0.0,val effectTime:Long=0,val status:Int=0,val autoSub:Int=0)
{
}
