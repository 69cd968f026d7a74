/*
 * Evaluates a formula of '+' and '*' strictly left to right, with no operator precedence. Each
 * operand is either a numeric literal or a key looked up in a map of text widgets, whose current
 * value is read. doCalculate first splits the formula into an operand list and an operator list,
 * then folds them into one double. Any parse or lookup failure prints a message and returns 0.
 */
package cn.welravia.community.service.utils;

import cn.welravia.community.service.common.widget.EXText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CalculateUtils {

	/**
	 * 按数字计算式计算
	 * 输入：1+ab+bac
	 * @param str_formula
	 * @param exts
	 */
	public static double doCalculate(String str_formula, Map<String, EXText> exts) {
		// An empty formula yields 0 without parsing.
		if (StringUtil.isEmpty(str_formula)) {
			return 0;
		}
		
		List<String> list_value = new ArrayList<String>();//文本框的值（或者数字 ）
		List<String> list_calculate = new ArrayList<String>();//运算符
		
		String calculate = str_formula;
		// Each pass cuts the text up to the earliest '+' or '*' into an operand and records that
		// character as the operator; for example "1+ab*2" gives operands [1, ab, 2] and operators
		// [+, *]. The remainder after the last operator becomes the final operand.
		while (true) {
			int add_index = calculate.indexOf("+");
			int multiply_index = calculate.indexOf("*");
			
			if (add_index == -1 && multiply_index == -1) {
				list_value.add(calculate);
				break;
			}
			
			if (add_index == -1 && multiply_index != -1) {
				String temp = calculate.substring(0, multiply_index);
				list_value.add(temp);
				list_calculate.add("*");
				calculate = calculate.substring(multiply_index + 1, calculate.length());
				continue;
			}
			
			if (multiply_index == -1 && add_index != -1) {
				String temp = calculate.substring(0, add_index);
				list_value.add(temp);
				list_calculate.add("+");
				calculate = calculate.substring(add_index + 1, calculate.length());
				continue;
			}
			
			if (add_index < multiply_index) {
				String temp = calculate.substring(0, add_index);
				list_value.add(temp);
				list_calculate.add("+");
				calculate = calculate.substring(add_index + 1, calculate.length());
			} else {
				String temp = calculate.substring(0, multiply_index);
				list_value.add(temp);
				list_calculate.add("*");
				calculate = calculate.substring(multiply_index + 1, calculate.length());
			}
		}
		
		if (list_value.size() != list_calculate.size() + 1) {
			System.out.println("算式有误");
			return 0;
		}
		
		double sum = 0;
		
		// The fold applies operators in order with no precedence, so "2+3*4" gives (2+3)*4 = 20,
		// not 14.
		for (int i = 0; i < list_value.size(); i++) {
			double value = 0;
			
			String tag = list_value.get(i);
			// An operand that starts with a digit, or is empty (as in "1++2" or a trailing '+'),
			// is parsed as a number. An empty operand fails Double.valueOf, so the method returns
			// 0.
			if (isFirstNumeric(tag)) {	//如果是数字
				try {
					value =  Double.valueOf(tag);
				} catch (NumberFormatException e) {
					System.out.println("算式有误");
					return 0;
				}
			} else {
				EXText ext = exts.get(tag);
				if (ext == null) {
					System.out.println("找不到【" + tag + "】对象的组件");
					return 0;
				}
				// Commas are stripped so a value such as "1,200" parses as 1200. A blank widget
				// value leaves this operand at 0 instead of failing.
				String value_str = ext.getValue().replace(",", "");
				if (!StringUtil.isEmpty(value_str)) {
					try {
						value =  Double.valueOf(value_str);
					} catch (NumberFormatException e) {
						System.out.println("【" + tag + "】组件的内容格式有误,其值为【" + value_str + "】");
						return 0;
					}
				}
			}
			
			if (i == 0) {
				sum = value;
			} else {
				String cal = list_calculate.get(i - 1);
				if ("*".equals(cal)) {
					sum = sum * value;
				} else if ("+".equals(cal)) {
					sum = sum + value;
				}
			}
			
		}
		
		return sum;
	}
	
	/**
	 * 判断首字符是否为数字
	 * @param str
	 * @return
	 */
	private static boolean isFirstNumeric(String str) {
		// Returns true for an empty string, which sends empty operands to numeric parsing.
		return str.isEmpty() || Character.isDigit(str.charAt(0));
	}
}
