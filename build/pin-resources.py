#!/usr/bin/env python3
"""Pins an app's resources to the ids its committed R classes give them.

Usage: pin-resources.py <java source root> <res dir (a copy of src/main/res)>
Writes <res>/values/pinned_public.xml with one <public> per resource that res defines, at the id every committed R
class holds for it, and <res>/values/pinned_ids.xml declaring each R.id name that res leaves undeclared (public.xml
can pin only what is defined; an id made by @+id alone is not). Fails on a resource that no R holds: give
it the next free id of its type in R first. A module with no committed R (aapt writes it) is left alone.
"""
import glob, os, re, sys
import xml.etree.ElementTree as ET

java, res = sys.argv[1:3]
ids = {}
for path in glob.glob(os.path.join(java, '**', 'R.java'), recursive=True):
    kind = None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'static final int (\w+)\s*=\s*(\w+);', line)
        if m and kind != 'styleable' and int(m.group(2), 0) >> 24 == 0x7f:
            ids[(kind, m.group(1))] = int(m.group(2), 0)
if not ids:
    sys.exit(0)

VALUE_TYPES = {'string-array': 'array', 'integer-array': 'array', 'array': 'array'}
defined = set()
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        if kind != 'values':
            defined.add((kind, name.split('.')[0]))
            continue
        for item in ET.parse(os.path.join(res, folder, name)).getroot().iter():
            tag, rname = item.tag, item.get('name')
            if rname is None or rname.startswith('android:') or tag in ('declare-styleable', 'enum', 'flag', 'public'):
                continue
            if tag == 'item':
                if item.get('type'):
                    defined.add((item.get('type'), rname))
                continue
            defined.add((VALUE_TYPES.get(tag, tag), rname))
        for item in ET.parse(os.path.join(res, folder, name)).getroot().iter('declare-styleable'):
            defined.update(('attr', a.get('name')) for a in item.iter('attr') if not a.get('name').startswith('android:'))

missing = sorted('%s/%s' % k for k in defined if k not in ids)
if missing:
    sys.exit('pin-resources: no committed R holds ' + ', '.join(missing))
os.makedirs(os.path.join(res, 'values'), exist_ok=True)
with open(os.path.join(res, 'values', 'pinned_ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<resources>\n')
    for kind, name in sorted(k for k in ids if k[0] == 'id' and k not in defined):
        out.write('    <item type="id" name="%s"/>\n' % name)
        defined.add((kind, name))
    out.write('</resources>\n')
with open(os.path.join(res, 'values', 'pinned_public.xml'), 'w', encoding='utf-8') as out:
    out.write('<resources>\n')
    for kind, name in sorted(defined):
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[(kind, name)]))
    out.write('</resources>\n')
