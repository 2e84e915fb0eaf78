package cn.velnorex.mobile.owner.model;

/** 告警 */
public class WarnVO {
}
