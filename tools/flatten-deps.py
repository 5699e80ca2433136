#!/usr/bin/env python3
"""Resolves tools/deps-seed.xml and writes the flat dependency list into pom.xml.

Google's POMs carry hard version ranges that clash and name AARs as jars, so Maven cannot take the
graph as published. This pins every clashing artifact to its highest version (dependencyManagement),
collects the whole graph with dependency:tree, keeps one version per group (the highest seen), reads
each artifact's real packaging from its POM, and writes every artifact with an *:* exclusion between
the DEPS markers of pom.xml.
"""
import os, re, subprocess, sys, tempfile
from xml.etree import ElementTree as ET

here = os.path.dirname(os.path.abspath(__file__))
seed = open(os.path.join(here, 'deps-seed.xml')).read()
m2 = os.path.expanduser('~/.m2/repository')
# desktop Compose jars that coil's POM drags in
SKIP = ('org.jetbrains.compose', 'org.jetbrains.skiko', 'org.jetbrains.androidx')

def vkey(v):
    return [(int(x) if x.isdigit() else -1, x) for x in re.split(r'[.\-]', v)]

def run_tree(pins):
    mgmt = ''.join('<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type></dependency>' % (g, a, v, t)
                   for (g, a, t), v in sorted(pins.items()))
    pom = seed.replace('<dependencies>', '<dependencyManagement><dependencies>%s</dependencies></dependencyManagement><dependencies>' % mgmt, 1)
    d = tempfile.mkdtemp()
    open(os.path.join(d, 'pom.xml'), 'w').write(pom)
    out = os.path.join(d, 'tree.txt')
    p = subprocess.run(['mvn', '-B', '-q', 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree', '-DoutputFile=' + out], cwd=d, capture_output=True, text=True)
    return p.stdout + p.stderr, (open(out).read() if os.path.exists(out) else None)

pins = {}
while True:
    log, tree = run_tree(pins)
    if tree is not None:
        break
    m = re.search(r'Could not resolve version conflict among \[(.*?)\] ->', log)
    if not m:
        sys.exit(log[-3000:])
    # the last artifact of each chain is the one in conflict
    for chain in m.group(1).split(', '):
        g, a, t, v = re.findall(r'([\w.\-]+):([\w.\-]+):(\w+):\[?([\w.\-]+)', chain)[-1]
        cur = pins.get((g, a, t))
        if cur is None or vkey(v) > vkey(cur):
            pins[(g, a, t)] = v
    print('pinned', pins, file=sys.stderr)

arts = {}
for line in tree.splitlines():
    m = re.search(r'([\w.\-]+):([\w.\-]+):(\w+):(?:[\w\-]+:)?([\w.\-]+):(compile|runtime|provided|test)', line)
    if m:
        g, a, t, v, s = m.groups()
        if g.startswith(SKIP) or t == 'pom':
            continue
        if (g, a) not in arts or vkey(v) > vkey(arts[(g, a)]):
            arts[(g, a)] = v
groupmax = {}
for (g, a), v in arts.items():
    if g not in groupmax or vkey(v) > vkey(groupmax[g]):
        groupmax[g] = v

def packaging(g, a, v):
    pom = os.path.join(m2, g.replace('.', '/'), a, v, '%s-%s.pom' % (a, v))
    if not os.path.exists(pom):
        subprocess.run(['mvn', '-B', '-q', 'dependency:get', '-Dtransitive=false', '-Dartifact=%s:%s:%s:pom' % (g, a, v)], capture_output=True)
    try:
        txt = open(pom).read()
    except OSError:
        return None
    m = re.search(r'<packaging>(\w+)</packaging>', txt)
    return m.group(1) if m else 'jar'

lines = []
for (g, a) in sorted(arts):
    v = arts[(g, a)]
    # one version per group where that version exists for this artifact
    if groupmax[g] != v and packaging(g, a, groupmax[g]) is not None:
        v = groupmax[g]
    t = packaging(g, a, v)
    if t is None:
        print('NOT SERVED: %s:%s:%s' % (g, a, v), file=sys.stderr)
        continue
    if t == 'pom':
        continue
    if t == 'bundle':
        t = 'jar'
    lines.append('    <dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>%s<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
                 % (g, a, v, '' if t == 'jar' else '<type>%s</type>' % t))
block = '\n'.join(lines)
pom_path = os.path.join(here, '..', 'pom.xml')
if len(sys.argv) > 1 and sys.argv[1] == '--print':
    print(block)
else:
    pom = open(pom_path).read()
    pom = re.sub(r'(<!-- DEPS BEGIN -->\n).*?(\n\s*<!-- DEPS END -->)', lambda m: m.group(1) + block + m.group(2), pom, flags=re.S)
    open(pom_path, 'w').write(pom)
