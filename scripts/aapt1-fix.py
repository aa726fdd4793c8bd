#!/usr/bin/env python3
"""Makes AAPT2-era AAR resources acceptable to Debian's aapt v1. Rewrites the unzipped copies under
<builddir>/aars/*/res in place and writes <builddir>/aapt1-ids/values/ids.xml.
 1. <id name="x"/> (AAPT2 only)                 -> <item type="id" name="x"/>
 2. the same <attr name="x"/> twice in one <declare-styleable> (constraintlayout 2.x) -> kept once
 3. <attr format="f" name="android:x"/> (a format on a framework attr, constraintlayout 2.x)
                                                -> <attr name="android:x"/>
 4. @id/x used where no file says @+id/x (material 1.4 layouts)  -> every id is declared in ids.xml
usage: aapt1-fix.py <builddir> <res dir>...   (the res dirs are only scanned for ids)"""
import glob, os, re, sys

build = sys.argv[1]
scan_dirs = sys.argv[2:] + glob.glob(os.path.join(build, 'aars', '*', 'res'))
ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
STYLEABLE = re.compile(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', re.S)
ATTR_SELF = re.compile(r'\s*<attr\s+name="([^"]+)"\s*/>')
ANDROID_ATTR_FMT = re.compile(r'<attr\s+(?:format="[^"]*"\s+name="(android:[^"]+)"|name="(android:[^"]+)"\s+format="[^"]*")\s*/>')
ID_REF = re.compile(r'"@\+?id/([A-Za-z0-9_.]+)"')

def dedupe(m):
    seen, out, pos, body = set(), [], 0, m.group(2)
    for a in ATTR_SELF.finditer(body):
        out.append(body[pos:a.start()])
        if a.group(1) not in seen:
            out.append(a.group(0))
        seen.add(a.group(1))
        pos = a.end()
    out.append(body[pos:])
    return m.group(1) + ''.join(out) + m.group(3)

ids = set()
for d in scan_dirs:
    for f in glob.glob(os.path.join(d, '*', '*.xml')):
        with open(f, encoding='utf-8') as fh:
            s = fh.read()
        ids.update(ID_REF.findall(s))
        if os.path.join(build, 'aars') in f and os.path.basename(os.path.dirname(f)).startswith('values'):
            t = ID_TAG.sub(r'<item type="id" name="\1"/>', s)
            t = ANDROID_ATTR_FMT.sub(lambda m: '<attr name="%s"/>' % (m.group(1) or m.group(2)), t)
            t = STYLEABLE.sub(dedupe, t)
            if t != s:
                with open(f, 'w', encoding='utf-8') as fh:
                    fh.write(t)
out = os.path.join(build, 'aapt1-ids', 'values')
os.makedirs(out, exist_ok=True)
with open(os.path.join(out, 'ids.xml'), 'w', encoding='utf-8') as fh:
    fh.write('<resources>\n' + ''.join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')
print('aapt1-fix: %d ids declared' % len(ids))
