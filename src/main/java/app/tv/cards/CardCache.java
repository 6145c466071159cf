package app.tv.cards;

import java.util.HashMap;
import java.util.Map;

/**
 * The cards built for a row, by item key, so a card scrolled back into view is reused.
 */
public class CardCache {

    private final Map<Object, Object> cards = new HashMap<>();

    public Object get(Object key) {
        return cards.get(key);
    }

    public void put(Object key, Object card) {
        cards.put(key, card);
    }

    public void clear() {
        cards.clear();
    }
}
