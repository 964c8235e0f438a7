package com.dortavel.utils;

public class PayOrderBuilder
{

	/**
	 * 账户类信息
	 */
	
	// 合作身份者id
	public static final String PARTNER = "YOUR_PARTNER_ID";
	// 卖家支付宝账号
	public static final String SELLER = "seller@shop.example";

	/**
	 * create the order info. 创建订单信息
	 *
	 */
	
	public static String buildOrderInfo(String out_trade_no, String subject, String body, String price,int buildType) {

		String orderInfo = "";

		orderInfo += "_input_charset=" + "\"" + "utf-8" + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://pay.example/PayAliNotify/WapIndex.html"
				+ "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

		// 签约合作者身份ID
		orderInfo += "&partner=" + "\"" + PARTNER + "\"";

		// 支付类型
		orderInfo += "&payment_type=\"1\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 服务接口名称
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 *
	 */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}

}
