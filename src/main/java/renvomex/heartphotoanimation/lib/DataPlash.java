package renvomex.heartphotoanimation.lib;

/**
 * Type of INFOR_DATA.currentData; no member of it is used.
 */
public class DataPlash {
}
