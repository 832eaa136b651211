/**
 * One item of /option/item.txt.
 */
public final class ItemInfo {
    int group;
    int id;
    String name;
    int price;
    /**
     * Matched against ItemDatabase.shopFilters; 0 is sold in no shop.
     */
    int category;
    String description;
}
