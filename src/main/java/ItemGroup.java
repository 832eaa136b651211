/**
 * A group of items. Kinds 0 and 2 are equipment, held and sold a piece at a time; kind 3 cannot
 * be sold; the others stack and are sold by quantity.
 */
public final class ItemGroup {
    int kind;
    ItemInfo[] items;
}
