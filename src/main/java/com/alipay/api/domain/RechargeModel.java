/*
 * Groups the recharge part of a request: a phone number segment string, a sender id string and a
 * list of SaleProduct items, each field annotated with its external name for mapping. The getters
 * and setters store and return references as given, so a list passed to setSaleProducts is shared
 * with the caller, not copied.
 */
package com.alipay.api.domain;

import com.alipay.api.AlipayObject;
import com.alipay.api.internal.mapping.ApiField;
import com.alipay.api.internal.mapping.ApiListField;

import java.util.List;

/**
 * 充值部分
 */
public class RechargeModel extends AlipayObject {

	private static final long serialVersionUID = 4659194385788285573L;

	/**
	 * 需要充值到的手机号、手机号归属地（省份地区+运营商）, 支持：联通 、移动、电信
	 */
	@ApiField("mobile_no_segment")
	private String mobileNoSegment;

	/**
	 * 充值信息下发消息的发送者 ID
	 */
	@ApiField("pay_send")
	private String paySend;

	/**
	 * 充值商品类型信息，如面值
	 */
	@ApiField("sale_product")
	@ApiListField("sale_products")
	private List<SaleProduct> saleProducts;

	public String getMobileNoSegment() {
		return this.mobileNoSegment;
	}
	public void setMobileNoSegment(String mobileNoSegment) {
		this.mobileNoSegment = mobileNoSegment;
	}

	public String getPaySend() {
		return this.paySend;
	}
	public void setPaySend(String paySend) {
		this.paySend = paySend;
	}

	public List<SaleProduct> getSaleProducts() {
		return this.saleProducts;
	}
	public void setSaleProducts(List<SaleProduct> saleProducts) {
		this.saleProducts = saleProducts;
	}

}
