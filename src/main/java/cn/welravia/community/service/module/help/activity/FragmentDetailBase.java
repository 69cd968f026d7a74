/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package cn.welravia.community.service.module.help.activity;

public class FragmentDetailBase {

}
