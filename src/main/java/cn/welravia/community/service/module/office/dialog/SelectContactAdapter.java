package cn.welravia.community.service.module.office.dialog;

/**
 * 通讯录选择列表适配器（SelectContactDialogBo只声明了该字段，没有使用）
 */
public class SelectContactAdapter {
}
