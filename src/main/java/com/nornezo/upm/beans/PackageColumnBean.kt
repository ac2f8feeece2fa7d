package com.nornezo.upm.beans

/**
 * 服务包栏目对象
 * @param bizId String 栏目标识
 * @param name String 栏目名称
 */
data class PackageColumnBean(val bizId:String,val name:String)
{
}
