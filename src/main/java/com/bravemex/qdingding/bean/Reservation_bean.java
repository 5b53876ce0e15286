/*
 * Holds one reservation cost breakdown as whole-number ints, all set together by the constructor
 * and replaceable one at a time through setters. Nothing here computes a value: the discounted and
 * expected prices are stored exactly as given, so this class never checks them against the
 * original price, discount and cashback.
 */
package com.bravemex.qdingding.bean;

public class Reservation_bean {
	private int manyReservation;//预约总份数
	private int originalPrice;//原价
	private int idlePreferential;//空闲额优惠
	/**
	 * Being an int, this field holds no fraction, so any rate must already be in whole units when
	 * it is stored.
	 */
	private int discount;//折扣
	private int discountPrice;//折扣后价格
	private int backCash;//返现
	private int forecastPrice;//预计费用
	
	
	
	
	
	/**
	 * Arguments follow the field order above; all seven are ints, so a swapped pair still compiles
	 * and silently stores values in the wrong fields.
	 */
	public Reservation_bean(int manyReservation, int originalPrice,
			int idlePreferential, int discount, int discountPrice,
			int backCash, int forecastPrice) {
		super();
		this.manyReservation = manyReservation;
		this.originalPrice = originalPrice;
		this.idlePreferential = idlePreferential;
		this.discount = discount;
		this.discountPrice = discountPrice;
		this.backCash = backCash;
		this.forecastPrice = forecastPrice;
	}
	public int getManyReservation() {
		return manyReservation;
	}
	public void setManyReservation(int manyReservation) {
		this.manyReservation = manyReservation;
	}
	public int getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(int originalPrice) {
		this.originalPrice = originalPrice;
	}
	public int getIdlePreferential() {
		return idlePreferential;
	}
	public void setIdlePreferential(int idlePreferential) {
		this.idlePreferential = idlePreferential;
	}
	public int getDiscount() {
		return discount;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public int getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(int discountPrice) {
		this.discountPrice = discountPrice;
	}
	public int getBackCash() {
		return backCash;
	}
	public void setBackCash(int backCash) {
		this.backCash = backCash;
	}
	public int getForecastPrice() {
		return forecastPrice;
	}
	public void setForecastPrice(int forecastPrice) {
		this.forecastPrice = forecastPrice;
	}
	
	

}
