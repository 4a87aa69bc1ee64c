/*
 * String keys naming three control kinds, each a lowercase identifier.
 */
package com.quavolin.customview.config;

public class ControlConfig {
	
	/*动态导入控件规则配置*/
	public static final String TEXTVIEW= "textview";
	public static final String CHECKBOX= "checkbox";
	public static final String RADIOBUTTON= "radiobutton";

}
