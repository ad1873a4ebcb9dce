// Stand-in for the markdown library's span-factory builder; MapBuilder holds the factories.
package unnamed;

public interface SpansFactoryBuilder {
}
