package com.bravemex.qdingding.http.entity;

import com.bravemex.qdingding.http.entity.calendarcourse.SingleCourse;

/**
 * A course of my courses' day groups: the fields of a single course of the calendar.
 */
public class MyCourseItemsHttpObj extends SingleCourse {
}
