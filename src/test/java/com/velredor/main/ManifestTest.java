package com.velredor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The program starts its screens and services by class literal (new Intent(this, X.class),
 * setClass, Flutter's intent builder). Each activity or service so named in the built classes must
 * resolve through the package manager, as a device resolves the intent against the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void everyActivityAndServiceTheCodeNamesIsDeclared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Set<String> undeclared = new TreeSet<>();
        int components = 0;
        // Loaded without initializing, so no static initializer of the program runs during the
        // scan.
        for (String name : classLiterals(Paths.get("src/main/java"), Paths.get("target/classes"))) {
            Class<?> type = Class.forName(name, false, getClass().getClassLoader());
            // The framework's own classes are no component (TalkingActivity reflects on Activity.class).
            if (Modifier.isAbstract(type.getModifiers()) || name.startsWith("android.")) continue;
            // An explicit intent resolves only if the manifest declares that exact class.
            Intent intent = new Intent(app, type);
            if (Activity.class.isAssignableFrom(type)) {
                components++;
                if (pm.resolveActivity(intent, 0) == null) undeclared.add(name);
            } else if (Service.class.isAssignableFrom(type)) {
                components++;
                if (pm.resolveService(intent, 0) == null) undeclared.add(name);
            }
        }
        // Fewer than 100 components means the scan found too little, for example run from another
        // working directory, and an empty result would prove nothing.
        assertTrue("found " + components, components > 100);
        // Compared as text so that a failure lists the undeclared names.
        assertEquals("started but not in the manifest", "[]", undeclared.toString());
    }

    /**
     * The classes that some method of the program's own code (the packages under src/main/java,
     * not the libraries unpacked beside it) loads as a constant: X.class, X::class.java.
     */
    private static Set<String> classLiterals(Path sources, Path classes) throws IOException {
        Set<Path> packages;
        try (Stream<Path> walk = Files.walk(sources)) {
            // The source directories as package paths: src/main/java/a/b/C.java gives a/b.
            packages = walk.filter(Files::isRegularFile).map(p -> sources.relativize(p.getParent())).collect(Collectors.toSet());
        }
        Set<String> names = new TreeSet<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes)) {
            // Only class files in those same directories count; libraries unpacked under other
            // packages are skipped. Inner and anonymous classes share their outer class's
            // directory and are included.
            files = walk.filter(p -> p.toString().endsWith(".class") && packages.contains(classes.relativize(p.getParent())))
                    .collect(Collectors.toList());
        }
        for (Path file : files) {
            try (InputStream in = Files.newInputStream(file)) {
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                        return new MethodVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitLdcInsn(Object value) {
                                // An LDC of an object Type is a class literal, from Java's X.class
                                // or Kotlin's X::class.java; arrays and method types are skipped.
                                if (value instanceof Type && ((Type) value).getSort() == Type.OBJECT) {
                                    names.add(((Type) value).getClassName());
                                }
                            }
                        };
                    }
                }, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
        }
        return names;
    }
}
