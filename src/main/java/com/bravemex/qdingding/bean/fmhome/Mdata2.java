package com.bravemex.qdingding.bean.fmhome;

/**
 * Item of Bean's mData2 list; nothing reads a member of it.
 */
public class Mdata2 {
}
