package com.bravemex.qdingding.bean.fmhome;

/**
 * Item of Bean's mData3 list; nothing reads a member of it.
 */
public class Mdata3 {
}
