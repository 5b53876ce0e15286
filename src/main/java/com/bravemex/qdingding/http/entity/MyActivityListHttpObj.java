package com.bravemex.qdingding.http.entity;

/**
 * A row of my collected or enrolled activities: the same fields as an activity of the list.
 */
public class MyActivityListHttpObj extends ActivityListHttpObj {
}
