#!/usr/bin/env python3
# Build step of pom.xml: the served flexible-adapter 5.1.0 AAR holds class files of Java 21
# (major 65), which Java 17's javac and JVM refuse. They use nothing newer than Java 17, so their
# version is set to 61 in the unpacked copies under the given directories.
import pathlib
import sys

for root in sys.argv[1:]:
    for path in pathlib.Path(root).rglob('*.class'):
        data = bytearray(path.read_bytes())
        if data[:4] == b'\xca\xfe\xba\xbe' and int.from_bytes(data[6:8], 'big') > 61:
            data[6:8] = (61).to_bytes(2, 'big')
            path.write_bytes(bytes(data))
