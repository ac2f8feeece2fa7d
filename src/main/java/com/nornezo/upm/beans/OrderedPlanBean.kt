package com.nornezo.upm.beans

/**
 * 已订购服务包对象
 * @param indentBizid String 订单编号
 * @param planBizId String 服务包标识
 * @param planName String 服务包名称
 * @param subscriber String 用户标识
 * @param siteId String 机构标识
 * @param price String 服务包价格
 * @param payChannel Int 支付渠道代码
 * @param payTime Long 支付时间
 * @param effectTime Long 订购生效时间
 * @param expireTime Long 过期时间
 * @param categoryBizId String 类目标识
 * @param addType Int 添加方式
 * @param autoSub Int 是否自动续订
 */
data class OrderedPlanBean(
  val indentBizid: String,
  val planBizId: String,
  val planName: String,
  val subscriber: String,
  val siteId: String,
  val price: String,
  val payChannel: Int,
  val payTime: Long,
  val effectTime: Long,
  val expireTime: Long,
  val categoryBizId: String,
  val addType: Int,
  val autoSub: Int
) {
}
