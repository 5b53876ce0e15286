package com.bravemex.qdingding.http.entity;

/**
 * 即将开课; the home screen reads no member of it yet.
 */
public class RecentCourseListHttpObj {
}
