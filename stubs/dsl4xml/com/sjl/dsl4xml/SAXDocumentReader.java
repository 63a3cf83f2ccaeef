// Small replacement for the dsl4xml library (served by no registry), written from its callers.
package com.sjl.dsl4xml;

import com.sjl.dsl4xml.support.Converter;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads an XML document into objects with the JDK SAX parser. A tag with a class creates an
 * instance and attaches it to the enclosing object at once; a plain tag passes its converted text
 * to a setter of the enclosing object. Setters are found by name, converters by parameter type.
 * Unmapped elements are skipped with their subtree.
 */
public class SAXDocumentReader<T> {
    private static final String[] PREFIXES = {"set", "add", "insert", "put"};
    private static final Class<?>[] PRIMITIVES = {boolean.class, byte.class, short.class, int.class,
            long.class, char.class, float.class, double.class};
    private static final Class<?>[] WRAPPERS = {Boolean.class, Byte.class, Short.class, Integer.class,
            Long.class, Character.class, Float.class, Double.class};

    private final TagHandler<T> root;
    private final List<Converter<?>> converters = new ArrayList<>();

    private SAXDocumentReader(TagHandler<T> aRoot) {
        root = aRoot;
    }

    public static <R> SAXDocumentReader<R> mappingOf(String aRootTag, Class<R> aClass) {
        return new SAXDocumentReader<R>(new TagHandler<R>(aRootTag, aClass));
    }

    public static <R> TagHandler<R> tag(String aName) {
        return new TagHandler<R>(aName, null);
    }

    public static <R> TagHandler<R> tag(String aName, Class<R> aClass) {
        return new TagHandler<R>(aName, aClass);
    }

    public SAXDocumentReader<T> to(TagHandler<?>... aHandlers) {
        root.with(aHandlers);
        return this;
    }

    /** Later registrations are tried first, before the built-in converters. */
    public void registerConverters(Converter<?>... aConverters) {
        for (Converter<?> c : aConverters) {
            converters.add(0, c);
        }
    }

    public T read(Reader aReader) {
        Handler h = new Handler();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(aReader), h);
        } catch (SAXException e) {
            throw e.getException() instanceof XmlReadingException
                    ? (XmlReadingException) e.getException() : new XmlReadingException(e);
        } catch (XmlReadingException e) {
            throw e;
        } catch (Exception e) {
            throw new XmlReadingException(e);
        }
        return root.type.cast(h.result);
    }

    /** One mapped tag: a class for a nested object, or none for a plain value. */
    public static class TagHandler<R> {
        private final String name;
        private final Class<R> type;
        private final List<TagHandler<?>> children = new ArrayList<>();

        private TagHandler(String aName, Class<R> aType) {
            name = aName;
            type = aType;
        }

        public TagHandler<R> with(TagHandler<?>... aChildren) {
            children.addAll(Arrays.asList(aChildren));
            return this;
        }
    }

    private static class Frame {
        final TagHandler<?> tag;
        final Object obj;
        final StringBuilder text;

        Frame(TagHandler<?> aTag, Object anObj) {
            tag = aTag;
            obj = anObj;
            text = anObj == null ? new StringBuilder() : null;
        }
    }

    private class Handler extends DefaultHandler {
        private final Deque<Frame> stack = new ArrayDeque<>();
        private int skip;
        private Object result;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) {
            if (stack.isEmpty()) {
                if (!root.name.equals(qName)) {
                    throw new XmlReadingException("unexpected root element: " + qName);
                }
                result = create(root.type);
                stack.push(new Frame(root, result));
                return;
            }
            TagHandler<?> child = null;
            if (skip == 0 && stack.peek().obj != null) {
                for (TagHandler<?> c : stack.peek().tag.children) {
                    if (c.name.equals(qName)) {
                        child = c;
                        break;
                    }
                }
            }
            if (child == null) {
                skip++;
            } else if (child.type == null) {
                stack.push(new Frame(child, null));
            } else {
                Object obj = create(child.type);
                Method m = find(stack.peek().obj, child.type.getSimpleName(), child.name);
                invoke(m, stack.peek().obj, obj);
                stack.push(new Frame(child, obj));
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (skip == 0 && !stack.isEmpty() && stack.peek().text != null) {
                stack.peek().text.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (skip > 0) {
                skip--;
                return;
            }
            Frame f = stack.pop();
            if (f.text != null) {
                Object target = stack.peek().obj;
                Method m = find(target, null, f.tag.name);
                invoke(m, target, convert(m.getParameterTypes()[0], f.text.toString()));
            }
        }
    }

    private static Object create(Class<?> aClass) {
        try {
            return aClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new XmlReadingException("cannot create " + aClass.getName(), e);
        }
    }

    /** Finds prefix + class name (if given), then prefix + capitalised tag, then a bare prefix. */
    private static Method find(Object aTarget, String aClassName, String aTag) {
        String tag = Character.toUpperCase(aTag.charAt(0)) + aTag.substring(1);
        for (String suffix : new String[] {aClassName, tag, ""}) {
            if (suffix == null) {
                continue;
            }
            for (String prefix : PREFIXES) {
                for (Method m : aTarget.getClass().getMethods()) {
                    if (m.getName().equals(prefix + suffix) && m.getParameterTypes().length == 1) {
                        return m;
                    }
                }
            }
        }
        throw new XmlReadingException("No suitable method for <" + aTag + "> in "
                + aTarget.getClass().getName());
    }

    private static void invoke(Method aMethod, Object aTarget, Object aValue) {
        try {
            aMethod.invoke(aTarget, aValue);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            throw c instanceof RuntimeException ? (RuntimeException) c : new XmlReadingException(e);
        } catch (Exception e) {
            throw new XmlReadingException("cannot call " + aMethod.getName(), e);
        }
    }

    /** Registered converters first; then String, primitives, wrappers and Class. */
    private Object convert(Class<?> aType, String aValue) {
        for (Converter<?> c : converters) {
            if (c.canConvertTo(aType)) {
                return c.convert(aValue);
            }
        }
        Class<?> type = aType;
        for (int i = 0; i < PRIMITIVES.length; i++) {
            if (PRIMITIVES[i] == aType) {
                type = WRAPPERS[i];
            }
        }
        String n = aValue.isEmpty() ? "0" : aValue;
        if (type == String.class) {
            return aValue;
        } else if (type == Boolean.class) {
            return Boolean.valueOf(aValue);
        } else if (type == Character.class) {
            return aValue.isEmpty() ? '\0' : aValue.charAt(0);
        } else if (type == Byte.class) {
            return Byte.valueOf(n);
        } else if (type == Short.class) {
            return Short.valueOf(n);
        } else if (type == Integer.class) {
            return Integer.valueOf(n);
        } else if (type == Long.class) {
            return Long.valueOf(n);
        } else if (type == Float.class) {
            return Float.valueOf(n);
        } else if (type == Double.class) {
            return Double.valueOf(n);
        } else if (type == Class.class) {
            try {
                return Class.forName(aValue);
            } catch (ClassNotFoundException e) {
                throw new XmlReadingException(e);
            }
        }
        throw new XmlReadingException("No converter registered that can convert to " + aType.getName());
    }
}
