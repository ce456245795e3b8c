// Stand-in for Fabric Loader's Mixin global properties (not served here): a plain map.
package host.boot;

import java.util.HashMap;
import java.util.Map;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

public class GlobalProperties implements IGlobalPropertyService {
    private final Map<String, Object> values = new HashMap<>();

    record Key(String name) implements IPropertyKey { }

    @Override
    public IPropertyKey resolveKey(String name) {
        return new Key(name);
    }

    @Override
    public synchronized <T> T getProperty(IPropertyKey key) {
        return getProperty(key, null);
    }

    @Override
    public synchronized void setProperty(IPropertyKey key, Object value) {
        values.put(((Key) key).name(), value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> T getProperty(IPropertyKey key, T defaultValue) {
        return (T) values.getOrDefault(((Key) key).name(), defaultValue);
    }

    @Override
    public synchronized String getPropertyString(IPropertyKey key, String defaultValue) {
        Object value = values.get(((Key) key).name());
        return value != null ? value.toString() : defaultValue;
    }
}
