/*
 * Splits reservation outcomes into two lists of the same item type, one for successes and one for
 * errors; each getter returns the stored list, which is null until its setter runs.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

public class ReservationStateHttpObj {
	private List<SuccessAndErrorHttpObj> successList;
	private List<SuccessAndErrorHttpObj> errorList;

	public List<SuccessAndErrorHttpObj> getSuccessList() {
		return successList;
	}

	public void setSuccessList(List<SuccessAndErrorHttpObj> successList) {
		this.successList = successList;
	}

	public List<SuccessAndErrorHttpObj> getErrorList() {
		return errorList;
	}

	public void setErrorList(List<SuccessAndErrorHttpObj> errorList) {
		this.errorList = errorList;
	}

}
