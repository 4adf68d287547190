/**
 * Adds no members to BaseLink, so it links and unlinks exactly as BaseLink does.
 */
public class Node extends BaseLink {
}
