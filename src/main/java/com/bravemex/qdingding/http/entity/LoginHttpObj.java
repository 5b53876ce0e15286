/*
 * Holds a login result made up of one member, a list of students and a rank string.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

public class LoginHttpObj {
	private MemberHttpObj member;

	/**
	 * Accessor names follow the element types, such as getMemberHttpObj and getStudentHttpObj, not
	 * the field names member and studentList.
	 */
	public MemberHttpObj getMemberHttpObj() {
		return member;
	}

	public void setMemberHttpObj(MemberHttpObj member) {
		this.member = member;
	}

	private List<StudentHttpObj> studentList;

	public List<StudentHttpObj> getStudentHttpObj() {
		return studentList;
	}

	public void setStudentHttpObj(List<StudentHttpObj> studentlist) {
		this.studentList = studentlist;
	}

	private String rank;

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

}
