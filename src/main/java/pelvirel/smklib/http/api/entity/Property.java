/*
 * Holds paging metadata for a response: an object name, a total count, the page size and index, a
 * flag for list results and a flag for whether a next page exists.
 */
package pelvirel.smklib.http.api.entity;

public class Property {

    private String objName;

    /**
     * Int fields default to 0 and the two flags to false until their setters run.
     */
    private int total;

    private int pageSize;

    private int pageIndex;

    private boolean isList;


    private boolean hasNext;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isList() {
        return isList;
    }

    /**
     * The setter is setIsList and the getter isList, both working on the field named isList.
     */
    public void setIsList(boolean isList) {
        this.isList= isList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex= pageIndex;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }
}
