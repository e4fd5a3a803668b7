/*
 * Carries a list of SimpleMockModel objects as one model field; the annotations name the list
 * list_simple_model_list and each of its items simple_mock_model for the mapping layer.
 */
package com.alipay.api.domain;

import com.alipay.api.AlipayObject;
import com.alipay.api.internal.mapping.ApiField;
import com.alipay.api.internal.mapping.ApiListField;

import java.util.List;

/**
 * IOT资源SM对象列表
 */
public class ListListSmMockModel extends AlipayObject {

	private static final long serialVersionUID = 5532782381619383582L;

	/**
	 * simple_list
	 */
	@ApiField("simple_mock_model")
	@ApiListField("list_simple_model_list")
	private List<SimpleMockModel> listSimpleModelList;

	public List<SimpleMockModel> getListSimpleModelList() {
		return this.listSimpleModelList;
	}
	public void setListSimpleModelList(List<SimpleMockModel> listSimpleModelList) {
		this.listSimpleModelList = listSimpleModelList;
	}

}
