/*
 * String and number helpers: flooring values to two decimals, joining base and resource URLs,
 * appending query parameters and reading raw resources as UTF-8 text. parseAmount and parsePercent
 * both round through floorTwoDecimals, and formatMoney and formatPercent format their results for
 * display. resolveApiUrl and resolveStaticUrl take their base URLs from AppConfig.
 */
package com.zensanex.gym.common.utility;

import android.text.TextUtils;

import com.zensanex.gym.approot.AppConfig;
import com.zensanex.gym.approot.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class TextHelper
{

	/**
	 * Rounds toward negative infinity at two decimals, e.g. 2.679 gives 2.67 and -1.001 gives
	 * -1.01. Any failure returns 0.
	 */
	public static double floorTwoDecimals(double f){
		double result = 0;
		try{
			NumberFormat formatShow =    NumberFormat.getNumberInstance(Locale.US);
			formatShow.setMaximumFractionDigits(2);

			formatShow.setRoundingMode(RoundingMode.FLOOR);

			String fs = formatShow.format(f);
			// The US format is used whatever the device's locale, so its grouping separators are
			// removed and parseDouble can read values such as 1,234.5.
			fs=fs.replace(",", "");
			result =  Double.parseDouble(fs);
		}catch (Exception e){
			e.printStackTrace();
		}


		return result;
	}

	public static String readRawResource(int resourceID)
	{
		InputStream inputStream = MyApplication.getAppContext().getResources().openRawResource(resourceID);
		InputStreamReader in = null;
		try {
			in = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader bufReader = new BufferedReader(in);
		String line="";
		StringBuffer buffer = new StringBuffer("");

		try {
			// Each line, including the last, gets a trailing newline, so nonempty text always ends
			// with one.
			while((line=bufReader.readLine())!=null){
				buffer.append(line);
				buffer.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try{
			inputStream.close();
		}catch (IOException e){}

		return buffer.toString();
	}

	/**
	 * Leaves a single slash at the join when both sides have one: "a/" + "/b" gives "a/b", and "a"
	 * + "b" also gives "a/b".
	 */
	public static String joinPath(String baseUrl, String url) {
		String ret = baseUrl;
		if(baseUrl.endsWith("/")&&url.startsWith("/")){
			ret += url.substring(1);
		}else if(baseUrl.endsWith("/")||url.startsWith("/")){
			ret += url;
		}else{
			ret+= "/" + url;
		}
		return ret;
	}

	/*
         url上追加额外请求参数
         */
	public static String appendQueryParam(String url, String queryKey, String queryValue){
		// A null or empty key or value returns the URL unchanged.
		if(!TextUtils.isEmpty(queryKey) && !TextUtils.isEmpty(queryValue)){
			StringBuilder urlBuilder =  new StringBuilder();

			urlBuilder.append(url);

			if(url.contains("?")){

				// A URL ending in "?" with no "=" gets the pair directly: "x?" gives "x?k=v",
				// while "x?a=1" gives "x?a=1&k=v".
				if(url.contains("=")){

					urlBuilder.append("&");
				}

			}else{

				urlBuilder.append("?");
			}

			urlBuilder.append(queryKey);
			urlBuilder.append("=");
			urlBuilder.append(queryValue);

			return urlBuilder.toString();

		}else{

			return url;
		}
	}

	public static boolean hasMinLength(String text){
		// True for two or more characters; false for null.
		return text != null && text.length() >= 2;
	}

	/**
	 * Example: "1234.567" is floored to 1234.56 and shown as 1,234.56 in a US locale; unparseable
	 * text shows 0.00.
	 */
	public static String formatMoney(String text){
		double value = parseAmount(text);
		DecimalFormat decimalFormat=new DecimalFormat("#,##0.00");
		return decimalFormat.format(value);
	}

	/**
	 * URLs starting with "http" pass through; others are joined with one slash. Any exception,
	 * such as from a null argument, gives "".
	 */
	public static String resolveUrl(String baseUrl, String resourceUrl) {
		String url = resourceUrl;
		try {
			if (!resourceUrl.startsWith("http")) {
				if (baseUrl.endsWith("/") && resourceUrl.startsWith("/")) {
					url = baseUrl + resourceUrl.substring(1, resourceUrl.length());
				} else if (!baseUrl.endsWith("/") && !resourceUrl.startsWith("/")) {
					url = baseUrl + "/" + resourceUrl;
				}else{
					url =  baseUrl + resourceUrl;
				}
			}
		}catch (Exception e){
			url = "";
		}
		return url;
	}

	/**
	 * Returns 0 for null or for text that isn't an integer.
	 */
	public static int parseIntSafe(String str){
		int result = 0;
		try{
			result = Integer.valueOf(str);
		}catch (Exception e){

		}

		return result;
	}

	public static double parseAmount(String s){
		double result = 0;
		try{
			result = Double.valueOf(s);
		}catch(Exception e){
		}
		// The tiny offset lifts a value like 0.29, held as 0.28999..., above the boundary so
		// flooring keeps 0.29.
		return floorTwoDecimals(result + 0.00000001);
	}

	/**
	 * Same joining as resolveUrl, with the base taken from AppConfig.getApiUrl().
	 */
	public static String resolveApiUrl(String resourceUrl) {
		String baseUrl = AppConfig.getApiUrl();
		String url = resourceUrl;
		try {
			if (!resourceUrl.startsWith("http")) {
				if (baseUrl.endsWith("/") && resourceUrl.startsWith("/")) {
					url = baseUrl + resourceUrl.substring(1, resourceUrl.length());
				} else if (!baseUrl.endsWith("/") && !resourceUrl.startsWith("/")) {
					url = baseUrl + "/" + resourceUrl;
				} else {
					url = baseUrl + resourceUrl;
				}
			}
		} catch (Exception e) {
			url = "";
		}
		return url;
	}


	/**
	 * Same joining as resolveUrl, with the base taken from AppConfig.getBaseUrl().
	 */
	public static String resolveStaticUrl(String resourceUrl) {
		String baseUrl = AppConfig.getBaseUrl();
		String url = resourceUrl;
		try {
			if (!resourceUrl.startsWith("http")) {
				if (baseUrl.endsWith("/") && resourceUrl.startsWith("/")) {
					url = baseUrl + resourceUrl.substring(1, resourceUrl.length());
				} else if (!baseUrl.endsWith("/") && !resourceUrl.startsWith("/")) {
					url = baseUrl + "/" + resourceUrl;
				} else {
					url = baseUrl + resourceUrl;
				}
			}
		} catch (Exception e) {
			url = "";
		}
		return url;
	}

	/**
	 * Example: "1250" gives "12.5" and "5" gives "0.05".
	 */
	public static String formatPercent(String text){
		double value = parsePercent(text);
		DecimalFormat decimalFormat=new DecimalFormat("0.##");
		return decimalFormat.format(value);
	}

	public static double parsePercent(String s){
		double result = 0;
		try{
			// Only integer text parses, so "12.5" fails and the result is 0.
			result = Integer.valueOf(s)/ 100.0;
		}catch(Exception e){
		}
		return floorTwoDecimals(result + 0.00000001);
	}
}
